// Stand-in for the host's string helpers.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.Nullable;

public final class Strings {
  private Strings() {}

  public static @Nullable String nullize(@Nullable String s) { return s == null || s.isEmpty() ? null : s; }

  public static boolean isEmpty(@Nullable String s) { return s == null || s.isEmpty(); }
}
