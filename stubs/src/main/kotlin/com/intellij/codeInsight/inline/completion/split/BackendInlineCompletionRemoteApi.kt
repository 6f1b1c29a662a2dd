// Stand-in for the host's remote API of inline completion that the backend serves its frontends: the backend's
// suggestion for a request, hiding a session the frontend ended, the tooltip's actions, and the backend's events.
package com.intellij.codeInsight.inline.completion.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.openapi.editor.impl.EditorId
import fleet.rpc.core.RpcFlow

interface BackendInlineCompletionRemoteApi {
  suspend fun getBackendSuggestion(requestRpc: InlineCompletionRequestRpc, expectedEditorVersion: Int): SignedInlineCompletionSuggestionRpc?

  suspend fun hideFromFrontend(editorId: EditorId, sessionId: InlineCompletionSessionId, finishType: FinishType)

  suspend fun invokeTooltipAction(editorId: EditorId, sessionId: InlineCompletionSessionId, action: InlineCompletionTooltipAction)

  suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent>
}
