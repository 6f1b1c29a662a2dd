// Stand-in for the host's listener of code completion starting and ending.
package com.intellij.codeInsight.completion;

import com.intellij.util.messages.Topic;

public interface CompletionPhaseListener {
  Topic<CompletionPhaseListener> TOPIC = Topic.create("CompletionPhaseListener", CompletionPhaseListener.class);

  void completionPhaseChanged(boolean isCompletionRunning);
}
