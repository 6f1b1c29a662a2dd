// Stand-in for the host's listener of completion runs (extension point com.intellij.completion.contributorListener):
// told on the UI thread before the contributors' thread starts.
package com.intellij.codeInsight.completion;

import org.jetbrains.annotations.NotNull;

public interface CompletionContributorListener {
  void beforeCompletionContributorThreadStarted(@NotNull CompletionProgressIndicator indicator, @NotNull CompletionInitializationContextImpl initContext);
}
