// Stand-in for the host's actions that are available while indexes are built.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class DumbAwareAction extends AnAction implements DumbAware {
  protected DumbAwareAction() {}

  protected DumbAwareAction(@Nullable Icon icon) { super(icon); }

  protected DumbAwareAction(@Nullable String text) { super(text); }

  protected DumbAwareAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) { super(text, description, icon); }

  protected DumbAwareAction(@NotNull Supplier<String> text) { super(text); }

  protected DumbAwareAction(@NotNull Supplier<String> text, @Nullable Icon icon) { super(text, icon); }

  protected DumbAwareAction(@NotNull Supplier<String> text, @NotNull Supplier<String> description, @Nullable Icon icon) {
    super(text, description, icon);
  }
}
