/*
 * Opens the root's meson.build for a fixed project, finding the file again on every update and
 * every invocation.
 */
package com.jetbrains.cidr.meson.toolwindow

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.cidr.meson.bundle.MesonBundle
import com.jetbrains.cidr.meson.project.MesonModelManager
import java.io.File

/**
 * Opens the top meson.build of the project in an editor; off while the project root has none.
 */
internal class OpenMesonBuildFileAction(private val project: Project) : AnAction(MesonBundle.message("action.open.build.file.text"), null, AllIcons.Actions.MenuOpen) {
  /**
   * Null when the manager has no root or the local file system has no meson.build there.
   */
  private fun buildFile() = MesonModelManager.getInstance(project).root?.let { LocalFileSystem.getInstance().findFileByIoFile(File(it, "meson.build")) }

  override fun update(e: AnActionEvent) {
    // Because this runs on each update, the action turns on once the root, for example after
    // changeRoot, holds a meson.build.
    e.presentation.isEnabled = buildFile() != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    // The file is looked up again, and nothing opens if it has gone since the last update.
    buildFile()?.let { FileEditorManager.getInstance(project).openFile(it) }
  }
}
