// Stand-in for the host's completion service: the current phase of code completion; a change between running and not
// running is published to the completion phase listeners.
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.completion.CompletionPhase;
import com.intellij.codeInsight.completion.CompletionPhaseListener;
import com.intellij.openapi.application.ApplicationManager;
import org.jetbrains.annotations.NotNull;

public final class CompletionServiceImpl {
  private static volatile CompletionPhase phase = CompletionPhase.NoCompletion;

  private CompletionServiceImpl() {}

  public static @NotNull CompletionPhase getCompletionPhase() { return phase; }

  public static boolean isPhase(Class<? extends CompletionPhase> @NotNull ... possibilities) {
    for (Class<? extends CompletionPhase> possibility : possibilities) {
      if (possibility.isInstance(phase)) return true;
    }
    return false;
  }

  public static void setCompletionPhase(@NotNull CompletionPhase newPhase) {
    boolean wasRunning = phase.isRunning();
    phase = newPhase;
    if (wasRunning != newPhase.isRunning()) {
      ApplicationManager.getApplication().getMessageBus().syncPublisher(CompletionPhaseListener.TOPIC).completionPhaseChanged(newPhase.isRunning());
    }
  }
}
