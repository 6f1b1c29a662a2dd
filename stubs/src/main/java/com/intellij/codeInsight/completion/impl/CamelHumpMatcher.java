// Stand-in for the host's camel-hump matcher: the first typed character starts the name, each next one continues the
// current word or starts a later one (after a lower-to-upper change, '_', or a non-letter), ignoring case; "gTS" matches
// "getTextSize". The degree prefers a case-exact start, then a start ignoring case, then humps.
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.completion.PrefixMatcher;
import org.jetbrains.annotations.NotNull;

public class CamelHumpMatcher extends PrefixMatcher {
  public CamelHumpMatcher(@NotNull String prefix) { super(prefix); }

  @Override
  public boolean prefixMatches(@NotNull String name) { return humps(name, 0, 0); }

  private boolean humps(String name, int p, int n) {
    if (p == myPrefix.length()) return true;
    char c = Character.toLowerCase(myPrefix.charAt(p));
    if (n < name.length() && Character.toLowerCase(name.charAt(n)) == c && humps(name, p + 1, n + 1)) return true;
    if (p == 0) return false;
    for (int i = n + 1; i < name.length(); i++) {
      if (isWordStart(name, i) && Character.toLowerCase(name.charAt(i)) == c && humps(name, p + 1, i + 1)) return true;
    }
    return false;
  }

  private static boolean isWordStart(String name, int i) {
    char c = name.charAt(i), before = name.charAt(i - 1);
    return Character.isUpperCase(c) && !Character.isUpperCase(before) || before == '_' || !Character.isLetterOrDigit(before) && Character.isLetterOrDigit(c);
  }

  @Override
  public int matchingDegree(@NotNull String string) {
    if (!prefixMatches(string)) return 0;
    if (string.startsWith(myPrefix)) return 3000 + myPrefix.length();
    if (string.regionMatches(true, 0, myPrefix, 0, myPrefix.length())) return 2000 + myPrefix.length();
    return 1000;
  }

  @Override
  public @NotNull PrefixMatcher cloneWithPrefix(@NotNull String prefix) { return new CamelHumpMatcher(prefix); }

  @Override
  public String toString() { return myPrefix; }
}
