// Stand-in for the host's completion service: the completion running now, if any.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.completion.impl.CompletionServiceImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CompletionService {
  public static @NotNull CompletionService getCompletionService() { return CompletionServiceImpl.getInstance(); }

  public abstract @Nullable CompletionProcess getCurrentCompletion();
}
