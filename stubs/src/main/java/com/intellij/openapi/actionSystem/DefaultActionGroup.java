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

  public int getChildrenCount() { return children.size(); }

  public void add(@NotNull AnAction action) { children.add(action); }

  public void addAll(AnAction @NotNull ... actions) { children.addAll(Arrays.asList(actions)); }

  public void addAll(@NotNull Collection<? extends AnAction> actions) { children.addAll(actions); }

  public void addSeparator() { children.add(Separator.getInstance()); }

  public void remove(@NotNull AnAction action) { children.remove(action); }

  public void removeAll() { children.clear(); }
}
