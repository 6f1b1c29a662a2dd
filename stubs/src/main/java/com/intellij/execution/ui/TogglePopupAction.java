// Stand-in for the host's action that opens a popup of a group of actions and shows as pressed while it is open.
package com.intellij.execution.ui;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;

public abstract class TogglePopupAction extends ToggleAction {
  private ActionPopupMenu popup;

  public TogglePopupAction() {}

  public TogglePopupAction(@Nullable String text) { super(text, null, null); }

  protected abstract @Nullable ActionGroup getActionGroup(@NotNull AnActionEvent e);

  @Override
  public boolean isSelected(@NotNull AnActionEvent e) { return popup != null && popup.getComponent().isVisible(); }

  @Override
  public void setSelected(@NotNull AnActionEvent e, boolean state) {
    if (!state) return;
    ActionGroup group = getActionGroup(e);
    if (group == null) return;
    popup = ActionManager.getInstance().createActionPopupMenu(e.getPlace(), group);
    popup.setDataContext(e::getDataContext);
    Component invoker = e.getInputEvent() == null ? null : e.getInputEvent().getComponent();
    popup.getComponent().show(invoker, 0, invoker == null ? 0 : invoker.getHeight());
  }
}
