// Stand-in for the host's registry key declared in a descriptor.
package com.intellij.openapi.util.registry;

public final class RegistryKeyBean {
  public String key;
  public String defaultValue;
  public String description;
  public boolean restartRequired;
}
