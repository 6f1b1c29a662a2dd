// Stand-in for the platform's console link support: the text of a document line, as the filters get it.
package com.intellij.execution.impl;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

public final class EditorHyperlinkSupport {
  private EditorHyperlinkSupport() {}

  /** The text of line [lineNumber], with its line break when [includeEol] and the line has one. */
  public static @NotNull String getLineText(@NotNull Document document, int lineNumber, boolean includeEol) {
    int start = document.getLineStartOffset(lineNumber);
    int end = document.getLineEndOffset(lineNumber);
    if (includeEol && end < document.getTextLength()) end++;
    return document.getText().substring(start, end);
  }
}
