// Stand-in for the host's receiver of a contributor's completion items: items its prefix matcher accepts go to the
// completion list with that matcher and its sorter; copies with another matcher or sorter feed the same list.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.impl.LookupImpl;
import org.jetbrains.annotations.NotNull;

public class CompletionResultSet {
  private final LookupImpl lookup;
  private final PrefixMatcher matcher;
  private final CompletionSorter sorter;

  public CompletionResultSet(@NotNull LookupImpl lookup, @NotNull PrefixMatcher matcher, @NotNull CompletionSorter sorter) {
    this.lookup = lookup;
    this.matcher = matcher;
    this.sorter = sorter;
  }

  public CompletionResultSet(@NotNull LookupImpl lookup, @NotNull String prefix) {
    this(lookup, new CamelHumpMatcher(prefix), CompletionSorter.emptySorter());
  }

  public @NotNull PrefixMatcher getPrefixMatcher() { return matcher; }

  public void addElement(@NotNull LookupElement element) {
    if (matcher.prefixMatches(element)) lookup.addItem(element, matcher, sorter);
  }

  public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
    for (LookupElement element : elements) addElement(element);
  }

  public @NotNull CompletionResultSet withPrefixMatcher(@NotNull PrefixMatcher matcher) {
    return new CompletionResultSet(lookup, matcher, sorter);
  }

  public @NotNull CompletionResultSet withRelevanceSorter(@NotNull CompletionSorter sorter) {
    return new CompletionResultSet(lookup, matcher, sorter);
  }
}
