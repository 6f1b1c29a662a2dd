// Stand-in for the host's Run and Debug actions: run the project's selected run configuration with their executor.
package com.intellij.execution.impl;

import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class ExecutorAction extends AnAction {
  private final Executor executor;

  protected ExecutorAction(@NotNull Executor executor) {
    super(executor.getActionName());
    this.executor = executor;
  }

  private static RunnerAndConfigurationSettings selected(AnActionEvent e) {
    Project project = e.getProject();
    return project == null ? null : RunManager.getInstance(project).getSelectedConfiguration();
  }

  @Override public void update(@NotNull AnActionEvent e) {
    RunnerAndConfigurationSettings settings = selected(e);
    e.getPresentation().setEnabled(settings != null && ProgramRunnerUtil.getRunner(executor.getId(), settings.getConfiguration()) != null);
    if (settings != null) e.getPresentation().setText(executor.getActionName() + " '" + settings.getName() + "'");
  }

  @Override public void actionPerformed(@NotNull AnActionEvent e) {
    RunnerAndConfigurationSettings settings = selected(e);
    if (settings != null) ProgramRunnerUtil.executeConfiguration(settings.getConfiguration(), executor);
  }

  public static final class Run extends ExecutorAction {
    public Run() { super(DefaultRunExecutor.getRunExecutorInstance()); }
  }

  public static final class Debug extends ExecutorAction {
    public Debug() { super(DefaultDebugExecutor.getDebugExecutorInstance()); }
  }
}
