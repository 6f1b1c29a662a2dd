/*
 * Resolves an editor id to its backend inline completion handler and streams that handler's events
 * over RPC.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.toRpc

internal suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent> {
  // A missing editor or handler gives an empty flow, not an error.
  val editor = editorId.findEditorOrNull() ?: return RpcFlow.empty()
  val handler = BackendInlineCompletionHandler.getOrNull(editor) ?: return RpcFlow.empty()
  return handler.backendEvents.toRpc()
}
