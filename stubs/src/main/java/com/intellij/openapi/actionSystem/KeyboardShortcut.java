// Stand-in for the host's keyboard shortcut: one key stroke, or two pressed one after the other.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.KeyStroke;
import java.util.Objects;

public final class KeyboardShortcut {
  private final KeyStroke firstKeyStroke;
  private final KeyStroke secondKeyStroke;

  public KeyboardShortcut(@NotNull KeyStroke firstKeyStroke, @Nullable KeyStroke secondKeyStroke) {
    this.firstKeyStroke = firstKeyStroke;
    this.secondKeyStroke = secondKeyStroke;
  }

  public @NotNull KeyStroke getFirstKeyStroke() { return firstKeyStroke; }

  public @Nullable KeyStroke getSecondKeyStroke() { return secondKeyStroke; }

  @Override
  public boolean equals(Object o) {
    return o instanceof KeyboardShortcut other && firstKeyStroke.equals(other.firstKeyStroke) && Objects.equals(secondKeyStroke, other.secondKeyStroke);
  }

  @Override
  public int hashCode() { return Objects.hash(firstKeyStroke, secondKeyStroke); }

  @Override
  public String toString() { return firstKeyStroke + (secondKeyStroke == null ? "" : ", " + secondKeyStroke); }
}
