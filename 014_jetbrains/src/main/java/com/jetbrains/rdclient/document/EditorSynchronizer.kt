/*
 * Binds an editor to a backend text control through a user-data key, with extension properties
 * reading that binding back; they yield null for an editor that has no binding.
 */
package com.jetbrains.rdclient.document

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.model.RdAbstractEditorVersion
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.TextControlModel
import com.jetbrains.rd.util.lifetime.Lifetime

/** An editor bound to its text control of the backend: the control's id, model and lifetime, and the text's version. */
class EditorSynchronizer(
  private val editor: Editor,
  val textControlId: TextControlId,
  val textControlModel: TextControlModel,
  val textControlLifetime: Lifetime,
) {
  /**
   * Computed on each read from the document's modification stamp, so it follows edits without
   * being stored.
   */
  val version: RdAbstractEditorVersion get() = RdAbstractEditorVersion(editor.document.modificationStamp)

  companion object {
    // Internal, so only this module can set or clear the binding.
    internal val KEY = Key.create<EditorSynchronizer>("rdclient.editor.synchronizer")
  }
}

val Editor.editorSynchronizer: EditorSynchronizer? get() = getUserData(EditorSynchronizer.KEY)

val Editor.textControlId: TextControlId? get() = editorSynchronizer?.textControlId

val Editor.textControlModel: TextControlModel? get() = editorSynchronizer?.textControlModel
