/*
 * Fills the Meson tool window with a single content that holds a MesonToolWindowPanel for the
 * project.
 */
package com.jetbrains.cidr.meson.toolwindow

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.content.ContentFactory

/**
 * The Meson tool window: the targets panel of the project.
 */
class MesonToolWindowFactory : ToolWindowFactory {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    // The content has no display name and is not lockable.
    val content = ContentFactory.getInstance().createContent(MesonToolWindowPanel(project), null, false)
    toolWindow.contentManager.addContent(content)
  }
}
