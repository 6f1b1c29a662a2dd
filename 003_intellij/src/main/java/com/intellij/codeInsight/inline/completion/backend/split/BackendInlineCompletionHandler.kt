package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionContext
import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.map

/**
 * The backend's inline completion in one editor, for the frontend that shows it: each request the frontend sends
 * starts a session in which the enabled providers give their suggestions; the frontend hears of the sessions hidden.
 */
internal class BackendInlineCompletionHandler(private val editor: Editor) {
  private val events = MutableSharedFlow<InlineCompletionBackendEvent>(extraBufferCapacity = 64)

  val backendEvents: Flow<InlineCompletionBackendEvent> get() = events

  /** Starts the session [sessionId] of [request]: the suggestions of the enabled providers in turn; null when none is enabled. */
  fun invokeFrontendRequest(sessionId: InlineCompletionSessionId, request: InlineCompletionRequest): Flow<SignedInlineCompletionSuggestion>? {
    val providers = InlineCompletionProvider.EP_NAME.extensionList.filter { it.isEnabled(request) }
    if (providers.isEmpty()) return null
    InlineCompletionSession.init(sessionId, request)
    return providers.asFlow().map { SignedInlineCompletionSuggestion(it.id, it.getSuggestion(request)) }
  }

  /** Ends the session shown in the context's editor, and tells the frontend. */
  fun hide(context: InlineCompletionContext, finishType: FinishType) {
    val session = InlineCompletionSession.getOrNull(context.editor) ?: return
    InlineCompletionSession.remove(context.editor)
    events.tryEmit(InlineCompletionBackendEvent.Hide(session.id, finishType))
  }

  /** Hides the session [sessionId] if it is still the editor's. */
  fun cancel(finishType: FinishType, sessionId: InlineCompletionSessionId) {
    val session = InlineCompletionSession.getAliveSessionWithIdOrNull(editor, sessionId) ?: return
    hide(session.context, finishType)
  }

  companion object {
    private val HANDLER = Key.create<BackendInlineCompletionHandler>("backend.inline.completion.handler")

    fun getOrNull(editor: Editor): BackendInlineCompletionHandler? = HANDLER.get(editor)

    /** Gives [editor] its handler, once. */
    fun install(editor: Editor) = synchronized(editor) {
      if (HANDLER.get(editor) == null) HANDLER.set(editor, BackendInlineCompletionHandler(editor))
    }
  }
}
