// Stand-in for the host's helpers to update and run actions, and the keys kept in their presentations.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ActionUtil {
  public static final Key<String> SEARCH_TAG = Key.create("searchTag");
  public static final Key<List<AnAction>> INLINE_ACTIONS = Key.create("inlineActions");

  private ActionUtil() {}

  /** Updates the action for the event; true when it may run (enabled, and visible when that matters). */
  public static boolean lastUpdateAndCheckDumb(@NotNull AnAction action, @NotNull AnActionEvent e, boolean visibilityMatters) {
    action.beforeActionPerformedUpdate(e);
    return e.getPresentation().isEnabled() && (!visibilityMatters || e.getPresentation().isVisible());
  }

  public static void performActionDumbAwareWithCallbacks(@NotNull AnAction action, @NotNull AnActionEvent e) {
    action.actionPerformed(e);
  }
}
