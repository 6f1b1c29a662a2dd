/*
 * Takes backend editor models of kind "text" whose file has a document, and builds a client text
 * editor on that document. accept must hold first, since createEditorWithProvider throws when the
 * document is missing. The editor is registered with the session's text control host for the given
 * lifetime and wrapped with one shared provider.
 */
package com.jetbrains.rdclient.fileEditors

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.FileEditorModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.editors.FrontendTextControlHost

/** The backend's text editors: a text editor of the file's document, one of the session's text controls while it is open. */
class FrontendTextEditorModelHandler : FrontendFileEditorModelHandler {
  override fun accept(project: Project, file: VirtualFile, model: FileEditorModel): Boolean =
    model.kind == TEXT && FileDocumentManager.getInstance().getDocument(file) != null

  override fun createEditorWithProvider(project: Project, lifetime: Lifetime, file: VirtualFile, model: FileEditorModel): FileEditorWithProvider {
    val document = FileDocumentManager.getInstance().getDocument(file) ?: throw IllegalStateException("${file.name} has no text")
    val editor = EditorImpl(document, project, file)
    // The registration is bound to the editor's lifetime, so it ends when that lifetime ends.
    FrontendTextControlHost.getInstance(project.frontendProjectSession.appSession).addEditor(lifetime, editor)
    return FileEditorWithProvider(FileEditorManager.TextEditorImpl(file, editor), PROVIDER)
  }

  private companion object {
    const val TEXT = "text"
    val PROVIDER = object : FileEditorProvider {
      // Every editor made here reports this type id.
      override fun getEditorTypeId(): String = "text-editor"
    }
  }
}
