// Stand-in for the host's markup of a document in a project: the range highlighters added to it.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.RangeHighlighterEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DocumentMarkupModel {
  private static final Key<DocumentMarkupModel> MARKUP = Key.create("document.markup");

  private final List<RangeHighlighterEx> highlighters = new CopyOnWriteArrayList<>();

  /**
   * Ignores create and project: it always makes a model when none exists and shares it across
   * projects, whereas the platform's call gives null for create false and keeps one model per
   * project.
   */
  public static synchronized @NotNull DocumentMarkupModel forDocument(@NotNull Document document, @NotNull Project project, boolean create) {
    DocumentMarkupModel model = document.getUserData(MARKUP);
    if (model == null) {
      model = new DocumentMarkupModel();
      document.putUserData(MARKUP, model);
    }
    return model;
  }

  public @NotNull RangeHighlighterEx addRangeHighlighter(int startOffset, int endOffset) {
    RangeHighlighterEx highlighter = new RangeHighlighterImpl(startOffset, endOffset);
    highlighters.add(highlighter);
    return highlighter;
  }

  public void removeHighlighter(@NotNull RangeHighlighterEx highlighter) { highlighters.remove(highlighter); }

  public RangeHighlighterEx @NotNull [] getAllHighlighters() { return highlighters.toArray(new RangeHighlighterEx[0]); }
}
