// Stand-in for the host's group of settings pages shown together in the settings dialog.
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;

public interface ConfigurableGroup {
  @NotNull String getDisplayName();

  @NotNull Configurable @NotNull [] getConfigurables();
}
