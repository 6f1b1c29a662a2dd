// Stand-in for the host's product information: the stand-in host's own version.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public class ApplicationInfo {
  private static final ApplicationInfo INSTANCE = new ApplicationInfo();

  public static ApplicationInfo getInstance() { return INSTANCE; }

  public @NotNull String getFullVersion() { return System.getProperty("idea.version", "1.0"); }

  public @NotNull String getShortVersion() { return getFullVersion(); }
}
