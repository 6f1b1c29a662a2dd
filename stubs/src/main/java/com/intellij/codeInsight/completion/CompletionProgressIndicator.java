// Stand-in for the host's running completion: its editor, kind, whether it opened by itself, and its completion list;
// a restart runs the completion again in the same editor.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class CompletionProgressIndicator implements CompletionProcessEx {
  private final Editor editor;
  private final Project project;
  private final CodeCompletionHandlerBase handler;
  private final boolean autopopup;
  private final LookupImpl lookup;

  public CompletionProgressIndicator(@NotNull Editor editor, @NotNull Project project, @NotNull CodeCompletionHandlerBase handler,
                                     boolean autopopup) {
    this.editor = editor;
    this.project = project;
    this.handler = handler;
    this.autopopup = autopopup;
    this.lookup = new LookupImpl(editor);
  }

  @Override
  public @NotNull Editor getEditor() { return editor; }

  public @NotNull LookupImpl getLookup() { return lookup; }

  @Override
  public boolean isAutopopupCompletion() { return autopopup; }

  @Override
  public void scheduleRestart() {
    ApplicationManager.getApplication().invokeLater(() -> handler.invokeCompletion(project, editor));
  }
}
