package com.jetbrains.rdclient.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.TextControlModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdclient.document.EditorSynchronizer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * The text controls (editors) of a client session: the editors opened for the backend's text editors, each while its
 * lifetime lives, each bound to a text control of its own (the listeners are told); set while an editor releases its lock
 * on the document.
 */
class FrontendTextControlHost(private val session: ClientAppSession) {
  val editorIsReleasingLock: IProperty<Boolean> = Property(false)

  private val openEditors = CopyOnWriteArrayList<Editor>()
  private val nextId = AtomicLong()

  val editors: List<Editor> get() = openEditors.toList()

  fun addEditor(lifetime: Lifetime, editor: Editor) {
    openEditors += editor
    lifetime.onTermination { openEditors -= editor }
    val id = nextId.incrementAndGet()
    val textControlId = TextControlId(RdDocumentId(id), "editor$id")
    val model = TextControlModel()
    editor.putUserData(EditorSynchronizer.KEY, EditorSynchronizer(editor, textControlId, model, lifetime))
    lifetime.onTermination { editor.putUserData(EditorSynchronizer.KEY, null) }
    FrontendTextControlHostListener.EP_NAME.forEachExtensionSafe { it.editorBound(lifetime, session, textControlId, model, editor) }
  }

  companion object {
    fun getInstance(session: ClientAppSession): FrontendTextControlHost = session.service()
  }
}
