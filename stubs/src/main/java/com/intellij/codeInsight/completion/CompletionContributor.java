// Stand-in for the host's completion contributor (extension point com.intellij.completion.contributor): the host asks
// each registered one for the items of a completion run, off the UI thread.
package com.intellij.codeInsight.completion;

import org.jetbrains.annotations.NotNull;

public abstract class CompletionContributor {
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {}
}
