// Stand-in for the host's toolbar: a real panel with one button per action of the group (custom components for actions
// that make their own), updated whenever the activity tracker moves.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.ActivityTracker;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Dimension;

public class ActionToolbarImpl extends JPanel implements ActionToolbar {
  private final String place;
  private final ActionGroup group;
  private JComponent target;

  public ActionToolbarImpl(@NotNull String place, @NotNull ActionGroup group, boolean horizontal) {
    this.place = place;
    this.group = group;
    setLayout(new BoxLayout(this, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
    // Children are read once here, with no event, so later changes to the group never show; the
    // platform's toolbar re-reads and updates them on each refresh.
    for (AnAction action : group.getChildren(null)) {
      if (action instanceof Separator) add(new JSeparator(horizontal ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL));
      else if (action instanceof CustomComponentAction custom) add(custom.createCustomComponent(action.getTemplatePresentation().clone(), place));
      else add(new ActionButton(action, action.getTemplatePresentation().clone(), place, () -> new Dimension(22, 22)));
    }
    ActivityTracker.getInstance().addListener(() -> SwingUtilities.invokeLater(this::updateActionsImmediately));
  }

  @Override public @NotNull JComponent getComponent() { return this; }

  @Override public void setTargetComponent(@Nullable JComponent component) { target = component; }

  @Override public @Nullable JComponent getTargetComponent() { return target; }

  @Override public @NotNull ActionGroup getActionGroup() { return group; }

  public @NotNull String getPlace() { return place; }

  @Override public void updateActionsImmediately() {
    for (Component component : getComponents()) {
      // Only plain buttons are refreshed; custom components keep their first look.
      if (component instanceof ActionButton button) button.update();
    }
  }
}
