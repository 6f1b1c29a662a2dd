package com.jetbrains.rdserver.daemon

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.rdserver.document.BackendDocumentHost
import com.jetbrains.rdserver.editors.BackendEditorHost
import java.util.concurrent.ConcurrentHashMap

/** The markup (highlighters) one client's session sends its client, by shared document and by shown editor. */
class BackendMarkupHost(private val session: ClientAppSession) {
  private val contributors = ConcurrentHashMap<Any, MarkupContributor>()

  /** The contributor of [document]'s markup in [project], or null when the client has no copy of the document. */
  fun getContributor(document: Document, project: Project): MarkupContributor? {
    if (!BackendDocumentHost.getInstance(session).isShared(document)) return null
    return contributors.computeIfAbsent(document to project) { MarkupContributor() }
  }

  /** The contributor of [editor]'s own markup, or null when the client does not show the editor. */
  fun getContributor(editor: Editor): MarkupContributor? {
    if (BackendEditorHost.getSynchronizer(editor) == null) return null
    return contributors.computeIfAbsent(editor) { MarkupContributor() }
  }

  companion object {
    fun getInstance(session: ClientAppSession): BackendMarkupHost = session.getService(BackendMarkupHost::class.java)
  }
}

/** Sends one document's or editor's highlighters to the client, as the difference from what the client has. */
class MarkupContributor {
  @Volatile
  var sentHighlighters: List<Any> = emptyList()
    private set

  /** Forgets what the client had, so that the next update sends all the markup again. */
  fun recoverMarkupState() {
    sentHighlighters = emptyList()
  }
}
