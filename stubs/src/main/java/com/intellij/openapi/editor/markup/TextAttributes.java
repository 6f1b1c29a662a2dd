// Stand-in for the platform's text attributes: the colours and font style of a kind of text.
package com.intellij.openapi.editor.markup;

import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

/**
 * Immutable, with no effect colour or setters, whereas the platform's TextAttributes are mutable
 * and also carry effects.
 */
public class TextAttributes {
  private final Color foregroundColor;
  private final Color backgroundColor;
  private final int fontType;

  public TextAttributes(@Nullable Color foregroundColor, @Nullable Color backgroundColor, int fontType) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.fontType = fontType;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextAttributes other && Objects.equals(foregroundColor, other.foregroundColor) &&
           Objects.equals(backgroundColor, other.backgroundColor) && fontType == other.fontType;
  }

  @Override
  public int hashCode() { return Objects.hash(foregroundColor, backgroundColor, fontType); }

  @Override
  public String toString() { return "TextAttributes(" + foregroundColor + ", " + backgroundColor + ", " + fontType + ")"; }
}
