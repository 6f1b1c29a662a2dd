package com.jetbrains.rdclient.gotoType

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.jetbrains.rd.ide.model.SearchItemData
import com.jetbrains.rd.ide.model.SearchPopupModel

/** An item of a backend search that the user can go to: the range of its name in its file. */
abstract class ProtocolNavigationItem : UserDataHolderBase(), Navigatable {
  abstract val searchPopup: SearchPopupModel
  abstract val searchItemData: SearchItemData

  open val textRange: TextRange? get() = TextRange(searchItemData.startOffset, searchItemData.endOffset)

  companion object {
    /** The item's file; none when files may not be looked up while items are shown. */
    fun calculateVirtualFile(searchItemData: SearchItemData, shouldAccessVfsWhenPresentingItems: Boolean, project: Project): VirtualFile? {
      if (!shouldAccessVfsWhenPresentingItems) return null
      return searchItemData.filePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }
    }
  }
}
