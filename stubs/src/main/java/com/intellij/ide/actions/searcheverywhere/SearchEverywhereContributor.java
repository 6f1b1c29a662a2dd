// Stand-in for the host's Search Everywhere contributors: the items found for a pattern, how they are shown, and what
// choosing one does.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.ListCellRenderer;

public interface SearchEverywhereContributor<Item> {
  @NotNull String getSearchProviderId();

  void fetchElements(@NotNull String pattern, @NotNull ProgressIndicator progressIndicator, @NotNull Processor<? super Item> consumer);

  boolean processSelectedItem(@NotNull Item selected, int modifiers, @NotNull String searchText);

  @NotNull ListCellRenderer<? super Item> getElementsRenderer();

  default boolean showInFindResults() { return false; }

  default @Nullable Object getDataForItem(@NotNull Item element, @NotNull String dataId) { return null; }
}
