// Stand-in for the host's start of code completion in an editor: the previous completion list goes, a new one opens;
// on the UI thread the completion listeners (extension point com.intellij.completion.contributorListener) are told,
// then the contributors (com.intellij.completion.contributor) add their items in the background, and completion ends
// with the items calculated (they are logged).
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.completion.impl.CompletionServiceImpl;
import com.intellij.codeInsight.lookup.LookupManager;
import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class CodeCompletionHandlerBase {
  private static final Logger LOG = Logger.getInstance(CodeCompletionHandlerBase.class);
  private static final ExtensionPointName<CompletionContributorListener> LISTENERS =
    ExtensionPointName.create("com.intellij.completion.contributorListener");
  private static final ExtensionPointName<CompletionContributor> CONTRIBUTORS = ExtensionPointName.create("com.intellij.completion.contributor");

  private final CompletionType completionType;
  private final boolean autopopup;

  /**
   * invokedExplicitly and synchronous are ignored here, unlike in the host's handler, which keeps
   * and uses both; completion below always runs through invokeLater.
   */
  public CodeCompletionHandlerBase(@NotNull CompletionType completionType, boolean invokedExplicitly, boolean autopopup, boolean synchronous) {
    this.completionType = completionType;
    this.autopopup = autopopup;
  }

  public void invokeCompletion(@NotNull Project project, @NotNull Editor editor) {
    CompletionServiceImpl.setCompletionPhase(new CompletionPhase.BgCalculation());
    ApplicationManager.getApplication().invokeLater(() -> {
      LookupImpl previous = LookupManager.getActiveLookup(editor);
      if (previous != null) previous.hideLookup();
      CompletionProgressIndicator indicator = new CompletionProgressIndicator(editor, project, this, autopopup);
      CompletionServiceImpl.setCurrentCompletion(indicator);
      CompletionInitializationContextImpl initContext = new CompletionInitializationContextImpl(editor, project, completionType);
      for (CompletionContributorListener listener : LISTENERS.getExtensionList()) {
        listener.beforeCompletionContributorThreadStarted(indicator, initContext);
      }
      CompletionParameters parameters = new CompletionParameters(editor, completionType, editor.getCaretModel().getOffset(), autopopup);
      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        CompletionResultSet result = new CompletionResultSet(indicator.getLookup(), "");
        for (CompletionContributor contributor : CONTRIBUTORS.getExtensionList()) {
          try {
            contributor.fillCompletionVariants(parameters, result);
          }
          catch (Throwable e) {
            LOG.error(contributor.getClass().getName() + " failed", e);
          }
        }
        ApplicationManager.getApplication().invokeLater(() -> {
          LOG.info("completion items: " + indicator.getLookup().getItems());
          CompletionServiceImpl.setCompletionPhase(new CompletionPhase.ItemsCalculated());
        });
      });
    });
  }

  @Override
  public String toString() { return "CodeCompletionHandlerBase(" + completionType + ")"; }
}
