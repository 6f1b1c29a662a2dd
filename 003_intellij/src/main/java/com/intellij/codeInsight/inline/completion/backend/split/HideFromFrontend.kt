/*
 * Handles a frontend request to hide an inline completion by resolving the editor, the session
 * with the given id and the backend handler, then hiding that session's context.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.openapi.editor.impl.EditorId

internal suspend fun BackendInlineCompletionRemoteApiImpl.hideFromFrontend(
  editorId: EditorId,
  sessionId: InlineCompletionSessionId,
  finishType: InlineCompletionUsageTracker.ShownEvents.FinishType,
) {
  // If any of the three lookups yields null, the call returns without hiding anything.
  val editor = editorId.findEditorOrNullLogging() ?: return
  val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return
  val handler = BackendInlineCompletionHandler.getOrNullLogging(editor) ?: return
  handler.hide(session.context, finishType)
}
