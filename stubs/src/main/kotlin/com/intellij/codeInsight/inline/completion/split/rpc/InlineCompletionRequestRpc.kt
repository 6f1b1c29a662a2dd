// Stand-in for the host's inline completion request as a frontend sends it: the editor by its id, and the session.
package com.intellij.codeInsight.inline.completion.split.rpc

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import com.intellij.psi.PsiManager

data class InlineCompletionRequestRpc(val editorId: EditorId, val sessionId: InlineCompletionSessionId)

/** The request on this side: null when the editor or its file is not here. */
fun InlineCompletionRequestRpc.fromRpc(): InlineCompletionRequest? {
  val editor = editorId.findEditorOrNull() ?: return null
  val project = editor.project ?: return null
  val file = editor.virtualFile?.let { PsiManager.getInstance(project).findFile(it) } ?: return null
  return InlineCompletionRequest(editor, file)
}
