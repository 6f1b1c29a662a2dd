package com.jetbrains.rdserver.permissions

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.vfs.VirtualFile

/**
 * What one client may do in a project. The owner of the process and a controller may do everything; a guest sees
 * only the project's own files, may not change them and gets no status-bar widgets (they act on the project).
 */
class ClientPermissionManager(private val session: ClientProjectSession) {
  fun isVisible(file: VirtualFile): Boolean =
    !session.isGuest || ProjectRootManager.getInstance(session.project).fileIndex.isInContent(file)

  fun hasFileWriteAccess(): Boolean = !session.isGuest

  fun hasStatusBarWidgetAccess(): Boolean = !session.isGuest

  companion object {
    fun getInstance(session: ClientProjectSession): ClientPermissionManager = session.service()
  }
}
