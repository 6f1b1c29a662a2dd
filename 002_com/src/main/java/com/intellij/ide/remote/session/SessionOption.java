package com.intellij.ide.remote.session;

/** The guard flags the session model's obfuscated code reads to choose its paths; nothing sets them here (0). */
public final class SessionOption {
  private static int primary;
  private static int secondary;

  private SessionOption() {}

  public static int primaryFlag() {
    return primary;
  }

  public static int secondaryFlag() {
    return secondary;
  }
}
