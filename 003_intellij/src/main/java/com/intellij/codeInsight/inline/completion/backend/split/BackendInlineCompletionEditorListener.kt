/*
 * Listens for files opened in a project and installs a backend inline completion handler on each
 * text editor showing that file.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.vfs.VirtualFile

/** Gives each text editor the project opens its backend inline completion handler. */
internal class BackendInlineCompletionEditorListener : FileEditorManagerListener {
  override fun fileOpened(source: FileEditorManager, file: VirtualFile) {
    // Each editor of the file matches, so a file open in several views gets a handler per editor;
    // install skips editors that already have one.
    source.allEditorList.filterIsInstance<TextEditor>().filter { it.file == file }.forEach { BackendInlineCompletionHandler.install(it.editor) }
  }
}
