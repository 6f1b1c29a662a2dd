package com.jetbrains.rdclient.fileEditors

import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.EditorWindow
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** The client's side of the project's editor windows: composites of editors the backend opens, shown and closed here. */
class FrontendFileEditorManager(private val project: Project) {
  private val manager: FileEditorManagerImpl get() = FileEditorManager.getInstance(project) as FileEditorManagerImpl

  val windows: List<EditorWindow> get() = manager.windows

  fun getAllComposites(file: VirtualFile): List<EditorComposite> = manager.getAllComposites(file)

  fun openFile(file: VirtualFile, window: EditorWindow?, options: FileEditorOpenOptions) = manager.openFile(file, window, options)

  /**
   * Opens a composite of the backend's [editorsWithProviders] for [file] and hands it to [onComposite]; a singleton
   * editor closes the other composites of its window.
   */
  fun openFileFromBackend(file: VirtualFile, editorsWithProviders: List<FileEditorWithProvider>, requestFocus: Boolean, selectAsCurrent: Boolean,
                          openMode: FileEditorManagerImpl.OpenMode?, isSingletonEditorInWindow: Boolean, onComposite: (EditorComposite) -> Unit) {
    val composite = manager.openComposite(file, editorsWithProviders, selectAsCurrent || requestFocus, openMode)
    if (isSingletonEditorInWindow) {
      manager.windows.firstOrNull { composite in it.composites() }?.composites()?.filter { it !== composite }?.forEach { manager.closeFile(it) }
    }
    onComposite(composite)
  }

  fun closeFile(composite: EditorComposite) = manager.closeFile(composite)

  companion object {
    fun getInstance(project: Project): FrontendFileEditorManager = project.service()
  }
}
