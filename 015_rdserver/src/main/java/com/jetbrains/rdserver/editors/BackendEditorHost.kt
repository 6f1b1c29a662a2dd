package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rdserver.document.BackendDocumentHost
import java.util.concurrent.ConcurrentHashMap

/** The editors of one client's session that the client shows, each kept in step with it by an [EditorSynchronizer]. */
class BackendEditorHost(private val session: ClientAppSession) {
  private val synchronizers = ConcurrentHashMap<TextControlId, EditorSynchronizer>()

  /** Shows [editor] on the client as the text control [id]; the binding ends with the session. */
  fun bindEditor(id: TextControlId, editor: Editor): EditorSynchronizer {
    BackendDocumentHost.getInstance(session).bindDocument(id.documentId, editor.document)
    val synchronizer = EditorSynchronizer(session, editor, id)
    synchronizers[id] = synchronizer
    Disposer.register(session) { synchronizers.remove(id) }
    return synchronizer
  }

  fun tryGetSynchronizer(id: TextControlId): EditorSynchronizer? = synchronizers[id]

  private fun findSynchronizer(editor: Editor): EditorSynchronizer? = synchronizers.values.firstOrNull { it.editor === editor }

  companion object {
    @JvmStatic
    fun getInstance(session: ClientAppSession): BackendEditorHost = session.getService(BackendEditorHost::class.java)

    /** The synchronizer of [editor] in whichever client session shows it, or null when no client shows it. */
    @JvmStatic
    fun getSynchronizer(editor: Editor): EditorSynchronizer? =
      ClientSessionsManager.getAppSessions(ClientKind.REMOTE).firstNotNullOfOrNull {
        it.getServiceIfCreated(BackendEditorHost::class.java)?.findSynchronizer(editor)
      }
  }
}
