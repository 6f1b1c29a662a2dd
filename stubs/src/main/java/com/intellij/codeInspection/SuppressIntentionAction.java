// Stand-in for the host's actions that suppress an inspection's warning.
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;

public abstract class SuppressIntentionAction {
  public abstract @NotNull String getText();
}
