// Stand-in for the host's actions: a presentation, updated and performed for an event of the place they run from.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class AnAction implements ActionUpdateThreadAware {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];
  private final Presentation templatePresentation = new Presentation();
  private ShortcutSet shortcutSet = CustomShortcutSet.EMPTY;

  public AnAction() {}

  public AnAction(@Nullable Icon icon) { templatePresentation.setIcon(icon); }

  public AnAction(@Nullable String text) { templatePresentation.setText(text); }

  public AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    templatePresentation.setText(text);
    templatePresentation.setDescription(description);
    templatePresentation.setIcon(icon);
  }

  /**
   * The supplier is read once, so the text is fixed at construction; the host keeps the supplier
   * and reads it again whenever the text is shown.
   */
  public AnAction(@NotNull Supplier<String> text) { this(text.get()); }

  public AnAction(@NotNull Supplier<String> text, @Nullable Icon icon) { this(text.get(), null, icon); }

  public AnAction(@NotNull Supplier<String> text, @NotNull Supplier<String> description, @Nullable Icon icon) {
    this(text.get(), description.get(), icon);
  }

  public final @NotNull Presentation getTemplatePresentation() { return templatePresentation; }

  public final @Nullable String getTemplateText() { return templatePresentation.getText(); }

  public @NotNull ShortcutSet getShortcutSet() { return shortcutSet; }

  public final void setShortcutSet(@NotNull ShortcutSet shortcutSet) { this.shortcutSet = shortcutSet; }

  public final void copyShortcutFrom(@Nullable AnAction sourceAction) {
    if (sourceAction != null) shortcutSet = sourceAction.getShortcutSet();
  }

  public void update(@NotNull AnActionEvent e) {}

  /** The update the host runs right before performing the action. */
  public void beforeActionPerformedUpdate(@NotNull AnActionEvent e) { update(e); }

  public abstract void actionPerformed(@NotNull AnActionEvent e);

  public boolean isDumbAware() { return this instanceof DumbAware; }

  public boolean displayTextInToolbar() { return false; }

  public boolean useSmallerFontForTextInToolbar() { return false; }

  public static @Nullable Project getEventProject(@Nullable AnActionEvent e) { return e == null ? null : e.getProject(); }

  @Override
  public String toString() {
    String text = templatePresentation.getText();
    return text != null ? text : getClass().getName();
  }
}
