// Stand-in for the host's editor ids: the id a remote API names an editor by, given to an editor once, and the
// editor found back by its id among the editors of the open projects.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Key
import java.util.concurrent.atomic.AtomicInteger

data class EditorId(val id: Int)

private val EDITOR_ID = Key.create<EditorId>("editor.id")
private val lastId = AtomicInteger()

fun Editor.editorId(): EditorId = synchronized(this) { EDITOR_ID.get(this) ?: EditorId(lastId.incrementAndGet()).also { EDITOR_ID.set(this, it) } }

fun EditorId.findEditorOrNull(): Editor? =
  ProjectManager.getInstance().openProjects.asSequence()
    .flatMap { FileEditorManager.getInstance(it).allEditorList }
    .mapNotNull { (it as? TextEditor)?.editor }
    .firstOrNull { EDITOR_ID.get(it) == this }
