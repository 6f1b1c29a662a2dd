package com.jetbrains.rdclient.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The text controls (editors) of a client session: the editors opened for the backend's text editors, each while its
 * lifetime lives; set while an editor releases its lock on the document.
 */
class FrontendTextControlHost {
  val editorIsReleasingLock: IProperty<Boolean> = Property(false)

  private val openEditors = CopyOnWriteArrayList<Editor>()

  val editors: List<Editor> get() = openEditors.toList()

  fun addEditor(lifetime: Lifetime, editor: Editor) {
    openEditors += editor
    lifetime.onTermination { openEditors -= editor }
  }

  companion object {
    fun getInstance(session: ClientAppSession): FrontendTextControlHost = session.service()
  }
}
