// Stand-in for the host's kind of run configuration (configurationType), with its factories.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;

public interface ConfigurationType {
  @NotNull String getId();

  @NotNull String getDisplayName();

  ConfigurationFactory @NotNull [] getConfigurationFactories();
}
