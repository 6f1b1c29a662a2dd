package com.jetbrains.rdclient.daemon.highlighters.foldings

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

/**
 * Folding state of editors whose foldings come from the backend.
 */
object FrontendEditorFoldingModelAdapter {
  private val RELOADING = Key.create<Boolean>("rdclient.foldings.reloading")

  /** Marks the editor's foldings as being recomputed by the backend. */
  fun setReloadingState(editor: Editor) {
    editor.putUserData(RELOADING, true)
  }
}
