// Stand-in for the host's actions that are available while indexes are built.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.DumbAware;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.function.Consumer;
import java.util.function.Supplier;

public abstract class DumbAwareAction extends AnAction implements DumbAware {
  protected DumbAwareAction() {}

  protected DumbAwareAction(@Nullable Icon icon) { super(icon); }

  protected DumbAwareAction(@Nullable String text) { super(text); }

  protected DumbAwareAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) { super(text, description, icon); }

  protected DumbAwareAction(@NotNull Supplier<String> text) { super(text); }

  protected DumbAwareAction(@NotNull Supplier<String> text, @Nullable Icon icon) { super(text, icon); }

  public static @NotNull DumbAwareAction create(@Nullable String text, @NotNull Consumer<? super AnActionEvent> perform) {
    return new DumbAwareAction(text) {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) { perform.accept(e); }
    };
  }
}
