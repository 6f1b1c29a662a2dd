// Stand-in for the host's start of a completion run, as the listeners see it before the contributors run.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class CompletionInitializationContextImpl {
  private final Editor editor;
  private final Project project;
  private final CompletionType completionType;

  public CompletionInitializationContextImpl(@NotNull Editor editor, @NotNull Project project, @NotNull CompletionType completionType) {
    this.editor = editor;
    this.project = project;
    this.completionType = completionType;
  }

  public @NotNull Editor getEditor() { return editor; }

  public @NotNull Project getProject() { return project; }

  public @NotNull CompletionType getCompletionType() { return completionType; }
}
