/*
 * Lets the user pick a folder and passes it to MesonModelManager.changeRoot, which stores it as
 * the root and starts a reload in the background.
 */
package com.jetbrains.cidr.meson.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.cidr.meson.bundle.MesonBundle
import com.jetbrains.cidr.meson.project.MesonModelManager

/**
 * Picks another folder as the Meson project's root (the folder of its top meson.build) and loads the model there.
 */
class MesonChangeProjectContentRoot : AnAction(MesonBundle.message("action.change.root.text")) {
  override fun actionPerformed(e: AnActionEvent) {
    // With no project in the event, the action does nothing.
    val project = e.project ?: return
    val manager = MesonModelManager.getInstance(project)
    // The chooser starts at the current root; this is null when no root is set or the file system
    // cannot find it.
    val current = manager.root?.let { LocalFileSystem.getInstance().findFileByIoFile(it) }
    val descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor().withTitle(MesonBundle.message("action.change.root.text"))
    // The callback runs only for a chosen folder, so cancelling leaves the root as it was.
    FileChooser.chooseFile(descriptor, project, current) { folder ->
      manager.changeRoot(folder.toNioPath().toFile())
    }
  }
}
