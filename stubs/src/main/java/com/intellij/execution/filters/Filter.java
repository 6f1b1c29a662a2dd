// Stand-in for the platform's console filter: given a line of output (ending at an offset of the whole text), the
// ranges it highlights or links.
package com.intellij.execution.filters;

import com.intellij.openapi.editor.markup.TextAttributes;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface Filter {
  /** The ranges of [line] (whose end is at [entireLength] of the whole text) this filter highlights, or null. */
  @Nullable Result applyFilter(@NotNull String line, int entireLength);

  class Result {
    private final List<ResultItem> resultItems;

    public Result(@NotNull List<ResultItem> resultItems) { this.resultItems = resultItems; }

    public Result(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo) {
      this(List.of(new ResultItem(highlightStartOffset, highlightEndOffset, hyperlinkInfo, null, null)));
    }

    public @NotNull List<ResultItem> getResultItems() { return resultItems; }
  }

  class ResultItem {
    private final int highlightStartOffset;
    private final int highlightEndOffset;
    private final HyperlinkInfo hyperlinkInfo;
    private final TextAttributes highlightAttributes;
    private final TextAttributes followedHyperlinkAttributes;

    public ResultItem(int highlightStartOffset, int highlightEndOffset, @Nullable HyperlinkInfo hyperlinkInfo,
                      @Nullable TextAttributes highlightAttributes, @Nullable TextAttributes followedHyperlinkAttributes) {
      this.highlightStartOffset = highlightStartOffset;
      this.highlightEndOffset = highlightEndOffset;
      this.hyperlinkInfo = hyperlinkInfo;
      this.highlightAttributes = highlightAttributes;
      this.followedHyperlinkAttributes = followedHyperlinkAttributes;
    }

    public int getHighlightStartOffset() { return highlightStartOffset; }

    public int getHighlightEndOffset() { return highlightEndOffset; }

    public @Nullable HyperlinkInfo getHyperlinkInfo() { return hyperlinkInfo; }

    public @Nullable TextAttributes getHighlightAttributes() { return highlightAttributes; }

    public @Nullable TextAttributes getFollowedHyperlinkAttributes() { return followedHyperlinkAttributes; }
  }
}
