// Stand-in for the host's provider of a settings page that may be absent.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nullable;

public abstract class ConfigurableProvider {
  public abstract @Nullable Configurable createConfigurable();

  public boolean canCreateConfigurable() { return true; }
}
