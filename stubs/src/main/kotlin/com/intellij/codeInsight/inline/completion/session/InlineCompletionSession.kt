// Stand-in for the host's inline completion sessions: one request's completion in an editor, from its start until it
// is hidden. An editor has at most one session; a new one replaces the last.
package com.intellij.codeInsight.inline.completion.session

import com.intellij.codeInsight.inline.completion.InlineCompletionContext
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

class InlineCompletionSession(val id: InlineCompletionSessionId, val request: InlineCompletionRequest) {
  val context = InlineCompletionContext(request.editor)

  companion object {
    private val SESSION = Key.create<InlineCompletionSession>("inline.completion.session")

    fun getOrNull(editor: Editor): InlineCompletionSession? = SESSION.get(editor)

    /** Starts a session of [request] in its editor. */
    fun init(id: InlineCompletionSessionId, request: InlineCompletionRequest): InlineCompletionSession =
      InlineCompletionSession(id, request).also { SESSION.set(request.editor, it) }

    /** Ends the session of [editor]. */
    fun remove(editor: Editor) = SESSION.set(editor, null)
  }
}
