// Stand-in for the host's popup factory: an action group's popup opens in the host stand-in (HostPopups), where
// `choose <item>` performs an item.
package com.intellij.openapi.ui.popup;

import com.intellij.idea.HostPopups;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static @NotNull JBPopupFactory getInstance() { return INSTANCE; }

  public @NotNull ListPopup createActionGroupPopup(@Nullable String title, @NotNull ActionGroup actionGroup,
                                                   @NotNull DataContext dataContext, @Nullable Object selectionAidMethod,
                                                   boolean showDisabledActions) {
    // Ignores the point and selectionAidMethod and hands the items to HostPopups, while the host
    // shows a list popup at that point.
    return point -> {
      List<HostPopups.Item> items = new ArrayList<>();
      for (AnAction action : actionGroup.getChildren(null)) {
        if (action instanceof Separator) continue;
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, "popup", dataContext);
        action.update(event);
        if (!event.getPresentation().isVisible() || (!showDisabledActions && !event.getPresentation().isEnabled())) continue;
        items.add(new HostPopups.Item(String.valueOf(event.getPresentation().getText()), event.getPresentation().isEnabled(),
                                      () -> { ActionUtil.performActionDumbAwareWithCallbacks(action, event); return kotlin.Unit.INSTANCE; }));
      }
      HostPopups.INSTANCE.open(new HostPopups.Popup(title, items));
    };
  }
}
