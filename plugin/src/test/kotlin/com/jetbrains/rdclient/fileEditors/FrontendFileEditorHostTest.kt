/*
 * Checks how the client handles file editors that a backend drives through the solution's
 * fileEditorsModel. A composite put into the model, with openWithFocus fired, opens in
 * FrontendFileEditorManager. Its editor's name and top components follow the editor model.
 * Removing the composite from the model closes it, and closing it on the client removes it from
 * the model. Selections the client reports back are collected from selectionChanged.
 */
package com.jetbrains.rdclient.fileEditors

import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ide.model.FileEditorCompositeModel
import com.jetbrains.rd.ide.model.FileEditorEntryModel
import com.jetbrains.rd.ide.model.FileEditorManagerEventModel
import com.jetbrains.rd.ide.model.FileEditorModel
import com.jetbrains.rd.ide.model.OpenWithFocusModel
import com.jetbrains.rd.ide.model.OriginKind
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.RdFileEditorId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.TopBottomComponentUpdate
import com.jetbrains.rd.ide.model.TopBottomComponentUpdateType
import com.jetbrains.rd.ide.model.fileEditorsModel
import com.jetbrains.rd.ide.model.solution
import com.jetbrains.rdclient.actions.TestBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.io.File
import javax.swing.SwingUtilities

class FrontendFileEditorHostTest {
  @Test
  fun `the client opens, names, decorates and closes the editors the backend opens, and reports its selection and closes`() = TestBackend().use { backend ->
    val file = File(backend.project.project.basePath, "a.txt").apply { writeText("text") }
    val virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file)!!
    val model = backend.protocol.solution.fileEditorsModel
    val selections = mutableListOf<FileEditorManagerEventModel>()
    model.selectionChanged.advise(backend.lifetime) { selections += it }
    val manager = FrontendFileEditorManager.getInstance(backend.project.project)

    // A composite's key is the file's path plus an index, and it holds one editor with id 0.
    // Indexes 0 and 1 give two separate composites for the same file.
    fun open(index: Int): Pair<RdFileEditorCompositeId, FileEditorModel> {
      val compositeId = RdFileEditorCompositeId(RdFileId(file.path), index)
      val editorModel = FileEditorModel("text")
      val composite = FileEditorCompositeModel(listOf(FileEditorEntryModel(RdFileEditorId(compositeId, 0), editorModel)))
      model.composites.put(compositeId, composite)
      composite.openWithFocus.fire(OpenWithFocusModel(true, true, null, false))
      return compositeId to editorModel
    }

    val (first, editorModel) = open(0)
    val composite = manager.getAllComposites(virtualFile).single()
    val editor = composite.allEditors.single()
    // Opening with focus makes the client report exactly one selection: editor 0 of the first
    // composite, with OriginKind.Frontend.
    assertEquals(listOf(FileEditorManagerEventModel(OriginKind.Frontend, null, RdFileEditorId(first, 0))), selections)
    editorModel.name.set("a.txt from the backend")
    assertEquals("a.txt from the backend", composite.getDisplayName(editor))
    // An ADD keyed "banner" adds one top component, and the REMOVE with the same key takes it away
    // again, back to 0.
    editorModel.topBottomComponentsUpdates.set(listOf(TopBottomComponentUpdate(TopBottomComponentUpdateType.ADD, BeControl(), "banner", true)))
    assertEquals(1, composite.getTopComponents(editor).size)
    editorModel.topBottomComponentsUpdates.set(listOf(TopBottomComponentUpdate(TopBottomComponentUpdateType.REMOVE, null, "banner", true)))
    assertEquals(0, composite.getTopComponents(editor).size)

    model.composites.remove(first)
    // Lets queued Swing events run first, so the close is expected to have happened before the
    // check.
    SwingUtilities.invokeAndWait {}
    assertEquals(emptyList<Any>(), manager.getAllComposites(virtualFile), "a composite the backend drops is closed")

    val (second, _) = open(1)
    // Closes the second composite from the client side, the opposite direction to the removal
    // above.
    manager.closeFile(manager.getAllComposites(virtualFile).single())
    assertNull(model.composites[second], "a composite closed on the client leaves the backend's model")
  }
}
