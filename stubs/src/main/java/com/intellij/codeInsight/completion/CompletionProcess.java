// Stand-in for the host's running completion, as a contributor sees it.
package com.intellij.codeInsight.completion;

public interface CompletionProcess {
  boolean isAutopopupCompletion();
}
