// Stand-in for the host's rendered documentation comment in an editor: its highlighter over the comment, the fold
// region that shows it collapsed or expanded, and the text shown.
package com.intellij.codeInsight.documentation.render;

import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.ex.RangeHighlighterEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DocRenderItem {
  private final RangeHighlighterEx highlighter;
  private final FoldRegion foldRegion;
  private final String textToRender;

  DocRenderItem(@NotNull RangeHighlighterEx highlighter, @Nullable FoldRegion foldRegion, @Nullable String textToRender) {
    this.highlighter = highlighter;
    this.foldRegion = foldRegion;
    this.textToRender = textToRender;
  }

  public @NotNull RangeHighlighterEx getHighlighter() { return highlighter; }

  public @Nullable FoldRegion getFoldRegion() { return foldRegion; }

  public @Nullable String getTextToRender() { return textToRender; }
}
