// Stand-in for the host's events of the backend's inline completion that its frontends follow.
package com.intellij.codeInsight.inline.completion.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId

sealed interface InlineCompletionBackendEvent {
  /** The backend hid the session [sessionId]. */
  data class Hide(val sessionId: InlineCompletionSessionId, val finishType: FinishType) : InlineCompletionBackendEvent
}
