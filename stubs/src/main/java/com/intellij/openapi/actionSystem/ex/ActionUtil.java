// Stand-in for the host's way of running an action: update for the event, then perform it when it is enabled; and the
// keys kept in action presentations.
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

  /** Updates [action] for [event]; true when it is then enabled and visible. */
  public static boolean lastUpdateAndCheckDumb(@NotNull AnAction action, @NotNull AnActionEvent event, boolean visibilityMatters) {
    event.getPresentation().copyFrom(action.getTemplatePresentation());
    action.update(event);
    return event.getPresentation().isEnabled() && (!visibilityMatters || event.getPresentation().isVisible());
  }

  /** Updates [action] and performs it when enabled; false when it was not performed. */
  public static boolean performAction(@NotNull AnAction action, @NotNull AnActionEvent event) {
    if (!lastUpdateAndCheckDumb(action, event, true)) return false;
    action.actionPerformed(event);
    return true;
  }

  public static void performDumbAwareWithCallbacks(@NotNull AnAction action, @NotNull AnActionEvent e, @NotNull Runnable perform) {
    perform.run();
  }

  public static void performActionDumbAwareWithCallbacks(@NotNull AnAction action, @NotNull AnActionEvent e) {
    action.actionPerformed(e);
  }
}
