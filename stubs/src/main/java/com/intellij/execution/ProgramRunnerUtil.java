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

  /** The first runner that can run [configuration] for the executor; runners registered with order="first" are asked first. */
  public static @Nullable ProgramRunner<?> getRunner(@NotNull String executorId, @NotNull RunConfiguration configuration) {
    java.util.List<Object> runners = ExtensionPointName.Companion.extensions("com.intellij.programRunner");
    java.util.List<com.intellij.idea.Registration> registrations = com.intellij.idea.PluginDescriptor.INSTANCE.extensions("com.intellij.programRunner");
    java.util.List<Object> ordered = new java.util.ArrayList<>();
    for (int i = 0; i < runners.size(); i++) if ("first".equals(registrations.get(i).get("order"))) ordered.add(runners.get(i));
    for (int i = 0; i < runners.size(); i++) if (!"first".equals(registrations.get(i).get("order"))) ordered.add(runners.get(i));
    for (Object runner : ordered) {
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
