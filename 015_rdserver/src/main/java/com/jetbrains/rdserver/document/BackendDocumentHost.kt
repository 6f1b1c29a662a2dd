package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.model.RdDocumentId
import java.util.concurrent.ConcurrentHashMap

/** The documents one client's session shares with its client, each kept in step by a [DocumentSynchronizer]. */
class BackendDocumentHost(private val session: ClientAppSession) {
  private val synchronizers = ConcurrentHashMap<RdDocumentId, DocumentSynchronizer>()

  /** Shares [document] with the client under [id] (once: a second call gives the first synchronizer). */
  fun bindDocument(id: RdDocumentId, document: Document): DocumentSynchronizer =
    synchronizers.computeIfAbsent(id) { DocumentSynchronizer(session, id, document) }

  fun getSynchronizer(id: RdDocumentId): DocumentSynchronizer? = synchronizers[id]

  fun isShared(document: Document): Boolean = synchronizers.values.any { it.document === document }

  companion object {
    fun getInstance(session: ClientAppSession): BackendDocumentHost = session.getService(BackendDocumentHost::class.java)
  }
}

/** The synchronizer of the document shared under this id with [session]'s client, or null when it shares none. */
fun RdDocumentId.toSynchronizerOrNull(session: ClientAppSession): DocumentSynchronizer? =
  BackendDocumentHost.getInstance(session).getSynchronizer(this)
