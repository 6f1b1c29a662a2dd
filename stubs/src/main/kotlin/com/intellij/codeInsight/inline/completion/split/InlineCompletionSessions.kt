// Stand-in for the host's look-up of a session by its id.
package com.intellij.codeInsight.inline.completion.split

import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.openapi.editor.Editor

/** The session of [editor] when it is the one of [sessionId]. */
fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNull(editor: Editor, sessionId: InlineCompletionSessionId): InlineCompletionSession? =
  getOrNull(editor)?.takeIf { it.id == sessionId }
