// Stand-in for the host's start of code completion in an editor. The stand-in host has no completion contributors of
// its own: the items are calculated in the background, as the host does, and completion ends with them calculated.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.completion.impl.CompletionServiceImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class CodeCompletionHandlerBase {
  private final CompletionType completionType;

  public CodeCompletionHandlerBase(@NotNull CompletionType completionType, boolean invokedExplicitly, boolean autopopup, boolean synchronous) {
    this.completionType = completionType;
  }

  public void invokeCompletion(@NotNull Project project, @NotNull Editor editor) {
    CompletionServiceImpl.setCompletionPhase(new CompletionPhase.BgCalculation());
    ApplicationManager.getApplication().executeOnPooledThread(() ->
      ApplicationManager.getApplication().invokeLater(() -> CompletionServiceImpl.setCompletionPhase(new CompletionPhase.ItemsCalculated())));
  }

  @Override
  public String toString() { return "CodeCompletionHandlerBase(" + completionType + ")"; }
}
