/*
 * Opens a flow of signed suggestions for a completion request by passing it to the handler's
 * frontend request, but only once the backend editor's version is confirmed.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.jetbrains.rdserver.editors.BackendEditorHost
import kotlinx.coroutines.flow.Flow

internal suspend fun signedSuggestionChannel(
  request: InlineCompletionRequest,
  expectedEditorVersion: Int,
  handler: BackendInlineCompletionHandler,
  sessionId: InlineCompletionSessionId,
): Flow<SignedInlineCompletionSuggestion>? {
  // Only proceed when the backend editor is at the expected version
  if (!(BackendEditorHost.getSynchronizer(request.editor)?.isVersionEqualTo(expectedEditorVersion) ?: false)) return null
  // Reaching this line needs a synchronizer that matches; an editor without one is treated as a
  // mismatch and yields null.
  return handler.invokeFrontendRequest(sessionId, request)
}
