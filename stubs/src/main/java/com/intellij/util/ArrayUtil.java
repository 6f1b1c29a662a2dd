// Stand-in for the host's array helpers.
package com.intellij.util;

public final class ArrayUtil {
  private ArrayUtil() {}

  public static final String[] EMPTY_STRING_ARRAY = new String[0];
}
