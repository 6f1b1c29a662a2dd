// Stand-in for the host's program runners (programRunner): the host runs a configuration with the first registered
// runner that can run it for the executor.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunProfile;
import org.jetbrains.annotations.NotNull;

public interface ProgramRunner<Settings> {
  @NotNull String getRunnerId();

  boolean canRun(@NotNull String executorId, @NotNull RunProfile profile);

  void execute(@NotNull ExecutionEnvironment environment) throws ExecutionException;
}
