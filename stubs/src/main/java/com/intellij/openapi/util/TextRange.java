// Stand-in for the host's text ranges: start (inclusive) and end (exclusive) offsets.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class TextRange {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int startOffset;
  private final int endOffset;

  public TextRange(int startOffset, int endOffset) {
    if (startOffset > endOffset || startOffset < 0) throw new IllegalArgumentException("Invalid range [" + startOffset + "," + endOffset + ")");
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  public static @NotNull TextRange create(int startOffset, int endOffset) { return new TextRange(startOffset, endOffset); }

  public static @NotNull TextRange from(int offset, int length) { return new TextRange(offset, offset + length); }

  public int getStartOffset() { return startOffset; }

  public int getEndOffset() { return endOffset; }

  public int getLength() { return endOffset - startOffset; }

  public boolean isEmpty() { return startOffset == endOffset; }

  public boolean contains(int offset) { return startOffset <= offset && offset < endOffset; }

  public boolean containsOffset(int offset) { return startOffset <= offset && offset <= endOffset; }

  public @NotNull String substring(@NotNull String text) { return text.substring(startOffset, endOffset); }

  @Override
  public boolean equals(Object o) { return o instanceof TextRange r && r.startOffset == startOffset && r.endOffset == endOffset; }

  @Override
  public int hashCode() { return 31 * startOffset + endOffset; }

  @Override
  public String toString() { return "(" + startOffset + "," + endOffset + ")"; }
}
