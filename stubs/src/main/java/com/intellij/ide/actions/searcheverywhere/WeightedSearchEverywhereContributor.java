// Stand-in for the host's Search Everywhere contributors that weigh what they find.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;

public interface WeightedSearchEverywhereContributor<I> extends SearchEverywhereContributor<I> {
  void fetchWeightedElements(@NotNull String pattern, @NotNull ProgressIndicator progressIndicator,
                             @NotNull Processor<? super FoundItemDescriptor<I>> consumer);

  @Override
  default void fetchElements(@NotNull String pattern, @NotNull ProgressIndicator progressIndicator, @NotNull Processor<? super I> consumer) {
    fetchWeightedElements(pattern, progressIndicator, descriptor -> consumer.process(descriptor.getItem()));
  }
}
