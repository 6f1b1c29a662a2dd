// Stand-in for what the host tells a weigher of the completion run: the prefix typed for an item and its matcher.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.PrefixMatcher;
import org.jetbrains.annotations.NotNull;

public interface WeighingContext {
  @NotNull String itemPattern(@NotNull LookupElement element);

  @NotNull PrefixMatcher itemMatcher(@NotNull LookupElement element);
}
