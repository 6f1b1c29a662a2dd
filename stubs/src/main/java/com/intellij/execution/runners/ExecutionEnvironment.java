// Stand-in for the host's environment of one run: the project, executor, runner and profile.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExecutionEnvironment extends UserDataHolderBase {
  private final Executor executor;
  private final ProgramRunner<?> runner;
  private final RunProfile runProfile;
  private final Project project;
  private RunContentDescriptor contentDescriptor;

  public ExecutionEnvironment(@NotNull Executor executor, @NotNull ProgramRunner<?> runner, @NotNull RunProfile runProfile,
                              @NotNull Project project) {
    this.executor = executor;
    this.runner = runner;
    this.runProfile = runProfile;
    this.project = project;
  }

  public @NotNull Executor getExecutor() { return executor; }

  public @NotNull ProgramRunner<?> getRunner() { return runner; }

  public @NotNull RunProfile getRunProfile() { return runProfile; }

  public @NotNull Project getProject() { return project; }

  public @Nullable RunProfileState getState() throws ExecutionException { return runProfile.getState(executor, this); }

  public @Nullable RunContentDescriptor getContentDescriptor() { return contentDescriptor; }

  public void setContentDescriptor(@Nullable RunContentDescriptor descriptor) { contentDescriptor = descriptor; }
}
