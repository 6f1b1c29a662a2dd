// Stand-in for the host's group of a fixed list of actions.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> children = new ArrayList<>();

  public DefaultActionGroup() {}

  public DefaultActionGroup(AnAction @NotNull ... actions) { children.addAll(Arrays.asList(actions)); }

  public DefaultActionGroup(@NotNull List<? extends AnAction> actions) { children.addAll(actions); }

  public DefaultActionGroup(@Nullable String text, boolean popup) { super(text, popup); }

  @Override
  public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) { return children.toArray(AnAction.EMPTY_ARRAY); }

  public AnAction @NotNull [] getChildActionsOrStubs() { return children.toArray(AnAction.EMPTY_ARRAY); }

  public AnAction @NotNull [] getChildren(@Nullable ActionManager actionManager) { return getChildActionsOrStubs(); }

  public int getChildrenCount() { return children.size(); }

  /** Adds the action where the constraints put it: first, last, or before/after the action of another id. */
  public void add(@NotNull AnAction action, @NotNull Constraints constraints, @NotNull ActionManager actionManager) {
    int index = switch (constraints.myAnchor) {
      case FIRST -> 0;
      case LAST -> children.size();
      case BEFORE, AFTER -> {
        int relative = -1;
        for (int i = 0; i < children.size(); i++) {
          if (constraints.myRelativeToActionId != null && constraints.myRelativeToActionId.equals(actionManager.getId(children.get(i)))) relative = i;
        }
        // With no child of the relative id the action goes last here: BEFORE an absent id in a
        // two-child group gives index 2. The host holds such an action back until that id is
        // added.
        yield relative < 0 ? children.size() : constraints.myAnchor == Anchor.BEFORE ? relative : relative + 1;
      }
    };
    children.add(index, action);
  }

  public void add(@NotNull AnAction action, @NotNull Constraints constraints) { add(action, constraints, ActionManager.getInstance()); }

  public void remove(@NotNull AnAction action, @Nullable String id) { children.remove(action); }

  public void add(@NotNull AnAction action) { children.add(action); }

  public void addAll(AnAction @NotNull ... actions) { children.addAll(Arrays.asList(actions)); }

  public void addAll(@NotNull Collection<? extends AnAction> actions) { children.addAll(actions); }

  public void addSeparator() { children.add(Separator.getInstance()); }

  public void remove(@NotNull AnAction action) { children.remove(action); }

  public void removeAll() { children.clear(); }
}
