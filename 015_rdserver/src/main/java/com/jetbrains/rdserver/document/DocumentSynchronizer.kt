package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.RdTextChange
import com.jetbrains.rdserver.requests.getEngine

/** Keeps one document of the backend in step with its copy on a client. */
class DocumentSynchronizer(private val session: ClientAppSession, val id: RdDocumentId, val document: Document) {
  /** Adds the whole text, as the client's first copy of it, to the patch being gathered. */
  fun sendInitialTextChange() {
    val patchSession = checkNotNull(session.getEngine().currentSession) { "No patch is being gathered" }
    patchSession.changeScope.addTextChange(RdTextChange("document:${id.id}", 0, "", document.text))
  }
}
