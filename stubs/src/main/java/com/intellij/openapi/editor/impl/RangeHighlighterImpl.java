// Stand-in for the host's range highlighter: a range of a document, with user data.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.ex.RangeHighlighterEx;
import com.intellij.openapi.util.UserDataHolderBase;

public class RangeHighlighterImpl extends UserDataHolderBase implements RangeHighlighterEx {
  private final int startOffset;
  private final int endOffset;

  public RangeHighlighterImpl(int startOffset, int endOffset) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  @Override
  public int getStartOffset() { return startOffset; }

  @Override
  public int getEndOffset() { return endOffset; }

  @Override
  public String toString() { return "RangeHighlighter(" + startOffset + ", " + endOffset + ")"; }
}
