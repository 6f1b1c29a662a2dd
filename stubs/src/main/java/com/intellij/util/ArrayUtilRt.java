// Stand-in for the host's array helpers of its runtime library.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public final class ArrayUtilRt {
  private ArrayUtilRt() {}

  public static String @NotNull [] toStringArray(@NotNull Collection<String> collection) { return collection.toArray(new String[0]); }
}
