package com.jetbrains.rdclient.fileEditors

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.FileEditorModel
import com.jetbrains.rd.util.lifetime.Lifetime

/** Makes the client's editor for an editor model of the backend, for the kinds of model it accepts. */
interface FrontendFileEditorModelHandler {
  fun accept(project: Project, file: VirtualFile, model: FileEditorModel): Boolean

  fun createEditorWithProvider(project: Project, lifetime: Lifetime, file: VirtualFile, model: FileEditorModel): FileEditorWithProvider

  companion object {
    val EP = ExtensionPointName<FrontendFileEditorModelHandler>("com.intellij.rdclient.fileEditorModelHandler")
  }
}
