// Stand-in for the host's factories of Search Everywhere contributors (`com.intellij.searchEverywhereContributor`),
// asked for a contributor when the popup opens, with the event that opened it.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.openapi.actionSystem.AnActionEvent;
import org.jetbrains.annotations.NotNull;

public interface SearchEverywhereContributorFactory<Item> {
  @NotNull SearchEverywhereContributor<Item> createContributor(@NotNull AnActionEvent initEvent);
}
