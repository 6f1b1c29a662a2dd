// Stand-in for the host's toolbar button of an action: a real button that updates the action's presentation and
// performs it when clicked, with the data context of where it sits.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import org.jetbrains.annotations.NotNull;

import javax.swing.JButton;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.function.Supplier;

public class ActionButton extends JButton {
  protected final AnAction myAction;
  protected final Presentation myPresentation;
  protected final String myPlace;

  public ActionButton(@NotNull AnAction action, @NotNull Presentation presentation, @NotNull String place,
                      @NotNull Supplier<? extends Dimension> minimumSize) {
    myAction = action;
    myPresentation = presentation;
    myPlace = place;
    setMinimumSize(minimumSize.get());
    addActionListener(e -> click());
    update();
  }

  public @NotNull AnAction getAnAction() { return myAction; }

  public @NotNull DataContext getDataContext() { return DataManager.getInstance().getDataContext(this); }

  private AnActionEvent event() {
    return new AnActionEvent(null, getDataContext(), myPlace, myPresentation, com.intellij.openapi.actionSystem.ActionManager.getInstance(), 0);
  }

  /** Updates the action and shows its presentation. */
  public void update() {
    ActionUtil.lastUpdateAndCheckDumb(myAction, event(), true);
    setText(displayTextInButton() ? myPresentation.getText() : null);
    setToolTipText(myPresentation.getText());
    setIcon(myPresentation.getIcon());
    setEnabled(myPresentation.isEnabled());
    setVisible(myPresentation.isVisible());
  }

  protected boolean displayTextInButton() { return myPresentation.getIcon() == null || myAction.displayTextInToolbar(); }

  /** Clicks the button: updates the action and performs it when enabled. */
  public void click() {
    ActionUtil.performAction(myAction, event());
    update();
  }

  public Insets getMargins() { return new Insets(0, 0, 0, 0); }
}
