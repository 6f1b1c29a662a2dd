// Stand-in for the host's matcher of completion items against the typed prefix: an item matches when one of its lookup
// strings does; a matching degree ranks matches (higher is better).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import org.jetbrains.annotations.NotNull;

public abstract class PrefixMatcher {
  protected final String myPrefix;

  protected PrefixMatcher(@NotNull String prefix) { myPrefix = prefix; }

  public @NotNull String getPrefix() { return myPrefix; }

  public abstract boolean prefixMatches(@NotNull String name);

  public boolean prefixMatches(@NotNull LookupElement element) {
    for (String s : element.getAllLookupStrings()) {
      if (prefixMatches(s)) return true;
    }
    return false;
  }

  public int matchingDegree(@NotNull String string) { return 0; }

  public abstract @NotNull PrefixMatcher cloneWithPrefix(@NotNull String prefix);
}
