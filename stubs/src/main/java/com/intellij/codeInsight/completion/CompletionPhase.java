// Stand-in for the host's phases of a code completion: none running, items being calculated, items calculated.
package com.intellij.codeInsight.completion;

public abstract class CompletionPhase {
  public static final CompletionPhase NoCompletion = new CompletionPhase() {
    @Override
    public String toString() { return "NoCompletion"; }
  };

  /** Whether completion runs in this phase. */
  public boolean isRunning() { return false; }

  public static final class BgCalculation extends CompletionPhase {
    @Override
    public boolean isRunning() { return true; }
  }

  public static final class ItemsCalculated extends CompletionPhase {}
}
