// Stand-in for the host's string helpers.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtil {
  private StringUtil() {}

  /** Puts a backslash before every double quote (and backslash), as a quoted argument needs. */
  public static @NotNull String escapeQuotes(@NotNull String s) {
    StringBuilder result = new StringBuilder();
    for (char c : s.toCharArray()) {
      if (c == '"' || c == '\\') result.append('\\');
      result.append(c);
    }
    return result.toString();
  }

  /** Cuts the middle of [text] to fit [maxLength], keeping the last [suffixLength] characters. */
  public static @NotNull String shortenTextWithEllipsis(@NotNull String text, int maxLength, int suffixLength) {
    if (text.length() <= maxLength) return text;
    String ellipsis = "\u2026";
    int prefixLength = maxLength - suffixLength - ellipsis.length();
    return text.substring(0, Math.max(prefixLength, 0)) + ellipsis + text.substring(text.length() - suffixLength);
  }

  /** The first [maxLength] characters of [text], with an ellipsis when [appendEllipsis] and it was cut. */
  public static @NotNull String first(@NotNull String text, int maxLength, boolean appendEllipsis) {
    return text.length() > maxLength ? text.substring(0, maxLength) + (appendEllipsis ? "..." : "") : text;
  }

  public static boolean isEmpty(@Nullable String s) { return s == null || s.isEmpty(); }

  public static boolean isNotEmpty(@Nullable String s) { return !isEmpty(s); }

  public static boolean isEmptyOrSpaces(@Nullable String s) { return s == null || s.isBlank(); }

  public static @Nullable String nullize(@Nullable String s) { return isEmpty(s) ? null : s; }

  public static @NotNull String notNullize(@Nullable String s) { return s == null ? "" : s; }
}
