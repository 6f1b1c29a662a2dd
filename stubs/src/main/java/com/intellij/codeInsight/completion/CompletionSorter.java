// Stand-in for the host's order of completion items: weighers asked in turn, the first one that tells two items apart
// decides; a weigher is added first or after the one of a given id.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementWeigher;
import com.intellij.codeInsight.lookup.WeighingContext;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Final here with one list of weighers; the host's CompletionSorter is abstract, and it also
 * offers weighBefore and a defaultSorter built from the completion parameters.
 */
public final class CompletionSorter {
  private final List<LookupElementWeigher> weighers;

  private CompletionSorter(List<LookupElementWeigher> weighers) { this.weighers = weighers; }

  public static @NotNull CompletionSorter emptySorter() { return new CompletionSorter(List.of()); }

  public @NotNull CompletionSorter weigh(@NotNull LookupElementWeigher weigher) {
    List<LookupElementWeigher> list = new ArrayList<>(weighers);
    list.add(weigher);
    return new CompletionSorter(list);
  }

  public @NotNull CompletionSorter weighAfter(@NotNull String id, LookupElementWeigher @NotNull ... added) {
    List<LookupElementWeigher> list = new ArrayList<>(weighers);
    int index = -1;
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getId().equals(id)) index = i;
    }
    if (index < 0) throw new IllegalArgumentException("No weigher " + id + " in " + weighers);
    list.addAll(index + 1, Arrays.asList(added));
    return new CompletionSorter(list);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public int compare(@NotNull LookupElement a, @NotNull LookupElement b, @NotNull WeighingContext context) {
    for (LookupElementWeigher weigher : weighers) {
      Comparable wa = weigher.weigh(a, context), wb = weigher.weigh(b, context);
      int result = wa == null ? (wb == null ? 0 : -1) : wb == null ? 1 : wa.compareTo(wb);
      if (result != 0) return weigher.isNegated() ? -result : result;
    }
    return 0;
  }
}
