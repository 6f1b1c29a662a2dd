// Stand-in for the host's run configuration as the run manager keeps it.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import org.jetbrains.annotations.NotNull;

public interface RunnerAndConfigurationSettings {
  @NotNull RunConfiguration getConfiguration();

  default @NotNull String getName() { return getConfiguration().getName(); }
}
