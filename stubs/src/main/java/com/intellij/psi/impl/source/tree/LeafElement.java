// Stand-in for the host's leaves of a syntax tree: a token with its type, text and offset in the file.
package com.intellij.psi.impl.source.tree;

import org.jetbrains.annotations.NotNull;

public abstract class LeafElement {
  private final String elementType;
  private final String text;
  private final int startOffset;

  protected LeafElement(@NotNull String elementType, @NotNull String text, int startOffset) {
    this.elementType = elementType;
    this.text = text;
    this.startOffset = startOffset;
  }

  public @NotNull String getElementType() { return elementType; }

  public @NotNull String getText() { return text; }

  public int getStartOffset() { return startOffset; }

  public int getTextLength() { return text.length(); }
}
