package com.intellij.ide.dialog;

/** The guard flags the start-up window checks read to choose their paths; nothing sets them here (null). */
public final class StateHolder {
  private static int[] flags;

  private StateHolder() {}

  public static int[] flags() {
    return flags;
  }
}
