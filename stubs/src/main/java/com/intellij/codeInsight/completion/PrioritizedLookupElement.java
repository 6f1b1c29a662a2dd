// Stand-in for the host's completion item with a priority (higher comes first among equals).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import org.jetbrains.annotations.NotNull;

public final class PrioritizedLookupElement<T extends LookupElement> extends LookupElementDecorator<T> {
  private final double priority;

  private PrioritizedLookupElement(@NotNull T delegate, double priority) {
    super(delegate);
    this.priority = priority;
  }

  public double getPriority() { return priority; }

  /**
   * Nests an already prioritized element; the host's unwraps it first, replacing its priority.
   */
  public static @NotNull LookupElement withPriority(@NotNull LookupElement element, double priority) {
    return new PrioritizedLookupElement<>(element, priority);
  }
}
