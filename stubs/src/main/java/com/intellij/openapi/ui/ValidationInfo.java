// Stand-in for the host's result of checking a field: a message, the component it is about, and whether it is only a
// warning or still lets the dialog be confirmed.
package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public final class ValidationInfo {
  public final @NotNull String message;
  public final @Nullable JComponent component;
  public boolean okEnabled;
  public boolean warning;

  public ValidationInfo(@NotNull String message, @Nullable JComponent component) {
    this.message = message;
    this.component = component;
  }

  public ValidationInfo(@NotNull String message) { this(message, null); }

  public @NotNull ValidationInfo withOKEnabled() {
    okEnabled = true;
    return this;
  }

  public @NotNull ValidationInfo asWarning() {
    warning = true;
    return this;
  }

  /** The same result about [other] component. */
  public @NotNull ValidationInfo forComponent(@Nullable JComponent other) {
    ValidationInfo copy = new ValidationInfo(message, other);
    copy.okEnabled = okEnabled;
    copy.warning = warning;
    return copy;
  }

  @Override
  public String toString() { return (warning ? "warning: " : "error: ") + message; }
}
