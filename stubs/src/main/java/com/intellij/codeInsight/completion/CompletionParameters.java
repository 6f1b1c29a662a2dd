// Stand-in for the host's parameters of a completion run: the editor, where, what kind, and whether it opened by itself.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

public class CompletionParameters {
  private final Editor editor;
  private final CompletionType completionType;
  private final int offset;
  private final boolean autoPopup;

  public CompletionParameters(@NotNull Editor editor, @NotNull CompletionType completionType, int offset, boolean autoPopup) {
    this.editor = editor;
    this.completionType = completionType;
    this.offset = offset;
    this.autoPopup = autoPopup;
  }

  public @NotNull Editor getEditor() { return editor; }

  public @NotNull CompletionType getCompletionType() { return completionType; }

  public int getOffset() { return offset; }

  public boolean isAutoPopup() { return autoPopup; }
}
