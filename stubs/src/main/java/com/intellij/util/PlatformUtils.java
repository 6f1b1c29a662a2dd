// Stand-in for the host's product checks: which IDE this is, from the platform prefix (-Didea.platform.prefix).
package com.intellij.util;

public final class PlatformUtils {
  private PlatformUtils() {}

  public static String getPlatformPrefix() { return System.getProperty("idea.platform.prefix", "idea"); }

  public static boolean isCLion() { return "CLion".equals(getPlatformPrefix()); }

  public static boolean isAppCode() { return "AppCode".equals(getPlatformPrefix()); }
}
