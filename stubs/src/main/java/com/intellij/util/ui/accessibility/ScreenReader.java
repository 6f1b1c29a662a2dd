// Stand-in for the host's screen-reader support switch (the `ide.support.screenreaders.enabled` system property).
package com.intellij.util.ui.accessibility;

public final class ScreenReader {
  private ScreenReader() {}

  public static boolean isActive() { return Boolean.getBoolean("ide.support.screenreaders.enabled"); }
}
