// Stand-in for the host's action groups.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class ActionGroup extends AnAction {
  /**
   * Here a mutable DefaultActionGroup shared by all its users; the host's empty group always
   * returns no children.
   */
  public static final ActionGroup EMPTY_GROUP = new DefaultActionGroup();

  public ActionGroup() {}

  public ActionGroup(@Nullable String text, boolean popup) {
    super(text);
    setPopup(popup);
  }

  public ActionGroup(@NotNull Supplier<String> text, boolean popup) { this(text.get(), popup); }

  public ActionGroup(@Nullable String text, @Nullable String description, @Nullable Icon icon) { super(text, description, icon); }

  private boolean searchable = true;

  public boolean isSearchable() { return searchable; }

  public void setSearchable(boolean searchable) { this.searchable = searchable; }

  public boolean isPopup() { return getTemplatePresentation().isPopupGroup(); }

  public void setPopup(boolean popup) { getTemplatePresentation().setPopupGroup(popup); }

  public abstract AnAction @NotNull [] getChildren(@Nullable AnActionEvent e);

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {}
}
