// Stand-in for the host's weigher of completion items: items are ordered by the weights, lower first (or higher first
// when negated); a prefix-dependent weigher is asked again as the prefix changes.
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElementWeigher {
  private final String id;
  private final boolean negated;
  private final boolean prefixDependent;

  protected LookupElementWeigher(@NotNull String id, boolean negated, boolean prefixDependent) {
    this.id = id;
    this.negated = negated;
    this.prefixDependent = prefixDependent;
  }

  protected LookupElementWeigher(@NotNull String id) { this(id, false, false); }

  public @NotNull String getId() { return id; }

  public boolean isNegated() { return negated; }

  public boolean isPrefixDependent() { return prefixDependent; }

  public @Nullable Comparable weigh(@NotNull LookupElement element, @NotNull WeighingContext context) { return weigh(element); }

  public @Nullable Comparable weigh(@NotNull LookupElement element) {
    throw new UnsupportedOperationException("weigh() is not implemented in " + getClass().getName());
  }

  @Override
  public String toString() { return id; }
}
