/*
 * Maps a backend file id to the client's file by looking up the id's path in the local file
 * system.
 */
package com.jetbrains.rdclient.vfs

import com.intellij.openapi.components.service
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.RdFileId

/** The client's files for the backend's file ids. */
class FrontendVirtualFileManager {
  /**
   * Null when no local file exists at that path.
   */
  fun getVirtualFile(fileId: RdFileId): VirtualFile? = LocalFileSystem.getInstance().findFileByPath(fileId.path)

  companion object {
    fun getInstance(): FrontendVirtualFileManager = service()
  }
}
