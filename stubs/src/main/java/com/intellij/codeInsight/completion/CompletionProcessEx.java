// Stand-in for the host's running completion with its editor, and a restart of its run.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.NotNull;

public interface CompletionProcessEx extends CompletionProcess {
  @NotNull Editor getEditor();

  void scheduleRestart();
}
