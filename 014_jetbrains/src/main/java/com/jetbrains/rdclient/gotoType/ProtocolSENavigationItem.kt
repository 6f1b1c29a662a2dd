/*
 * The item holds its file, resolved beforehand or null when files were not looked up. Navigation
 * and equality-free display text both rest on it and its renderer data.
 */
package com.jetbrains.rdclient.gotoType

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.SearchItemData
import com.jetbrains.rd.ide.model.SearchPopupModel

/** An item of a backend search shown in Search Everywhere: going to it opens its file at its name. */
class ProtocolSENavigationItem(
  val project: Project,
  val session: GotoPopupSession,
  override val searchPopup: SearchPopupModel,
  val pattern: String,
  override val searchItemData: SearchItemData,
  val virtualFile: VirtualFile?,
  val rendererData: ProtocolNavigationItemRendererData,
) : ProtocolNavigationItem() {
  override fun canNavigate(): Boolean = virtualFile != null

  override fun navigate(requestFocus: Boolean) {
    val file = virtualFile ?: return
    // Opens the file and puts the caret at the name's start offset. If opening yields no editor,
    // the caret stays put.
    FileEditorManager.getInstance(project).openFile(file)?.editor?.caretModel?.moveToOffset(searchItemData.startOffset)
  }

  /**
   * Gives, for example, "Foo (src/Foo.kt)", or just "Foo" without a location.
   */
  override fun toString(): String = searchItemData.name + (rendererData.locationText?.let { " ($it)" } ?: "")
}
