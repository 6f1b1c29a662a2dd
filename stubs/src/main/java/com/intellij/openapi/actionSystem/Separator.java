// Stand-in for the host's separator between actions of a group.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Separator extends AnAction {
  private static final Separator INSTANCE = new Separator(null);

  public Separator() { this(null); }

  public Separator(@Nullable String text) { super(text); }

  public @Nullable String getText() { return getTemplateText(); }

  public static @NotNull Separator getInstance() { return INSTANCE; }

  public static @NotNull Separator create() { return INSTANCE; }

  public static @NotNull Separator create(@Nullable String text) { return new Separator(text); }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {}
}
