package com.jetbrains.rdclient.gotoType

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.awt.Color

/** How an item is shown: where it is (its file relative to the project, when the file is known) and its background. */
data class ProtocolNavigationItemRendererData(val locationText: String?, val background: Color?) {
  companion object {
    fun calculateRenderData(virtualFile: VirtualFile?, shouldAccessVfsWhenPresentingItems: Boolean, project: Project,
                            background: Color?): ProtocolNavigationItemRendererData {
      val location = virtualFile?.takeIf { shouldAccessVfsWhenPresentingItems }?.let { file ->
        project.basePath?.let { base -> file.path.removePrefix("$base/") } ?: file.name
      }
      return ProtocolNavigationItemRendererData(location, background)
    }
  }
}
