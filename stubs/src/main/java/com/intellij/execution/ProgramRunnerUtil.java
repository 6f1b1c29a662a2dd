// Stand-in for the host's start of a run: the first registered program runner that can run the configuration for the
// executor runs it, off the interface thread.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.Future;

public final class ProgramRunnerUtil {
  private ProgramRunnerUtil() {}

  public static @Nullable ProgramRunner<?> getRunner(@NotNull String executorId, @NotNull RunConfiguration configuration) {
    for (Object runner : ExtensionPointName.Companion.extensions("com.intellij.programRunner")) {
      if (runner instanceof ProgramRunner<?> programRunner && programRunner.canRun(executorId, configuration)) return programRunner;
    }
    return null;
  }

  /** Starts [configuration] with [executor]; the future gives the environment once the run has started. */
  public static @NotNull Future<ExecutionEnvironment> executeConfiguration(@NotNull RunConfiguration configuration, @NotNull Executor executor) {
    ProgramRunner<?> runner = getRunner(executor.getId(), configuration);
    if (runner == null) throw new IllegalStateException("No program runner can run " + configuration + " with " + executor.getId());
    ExecutionEnvironment environment = new ExecutionEnvironment(executor, runner, configuration, configuration.getProject());
    return ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        runner.execute(environment);
      }
      catch (Throwable t) {
        Logger.getInstance(ProgramRunnerUtil.class).warn("Run of " + configuration.getName() + " failed: " + t, t);
        throw t;
      }
      return environment;
    });
  }
}
