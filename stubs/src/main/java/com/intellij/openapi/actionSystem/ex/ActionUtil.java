// Stand-in for the host's way of running an action: update for the event, then perform it when it is enabled.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import org.jetbrains.annotations.NotNull;

public final class ActionUtil {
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
}
