package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.model.RdEditorStateFeature
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rdserver.requests.getEngine

/**
 * Keeps one backend editor in step with the client's text control; its version is the document's stamp the client
 * last received.
 */
class EditorSynchronizer(private val session: ClientAppSession, val editor: Editor, val textControlId: TextControlId?) {
  @Volatile
  private var sentVersion = editor.document.modificationStamp

  fun isVersionEqualTo(version: Int): Boolean = sentVersion.toInt() == version

  /** Adds the editor's state as it is now, as the client's first state of it, to the patch being gathered. */
  fun sendInitialCaretState() {
    val patchSession = checkNotNull(session.getEngine().currentSession) { "No patch is being gathered" }
    sentVersion = editor.document.modificationStamp
    textControlId?.let { patchSession.changeScope.addFeature(RdEditorStateFeature(it, sentVersion)) }
  }
}
