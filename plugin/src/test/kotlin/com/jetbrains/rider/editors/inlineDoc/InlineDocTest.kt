/*
 * Attaches an EditorImpl for Foo.cs to the backend's FrontendTextControlHost, makes the flowing
 * inline-doc adapter for it and passes it a range highlighter tagged with INLINE_DOC_INFO.
 * rendered() polls DocRenderItemManager for up to 5 seconds and returns each item's text with its
 * fold state. After an edit inside the comment and the highlighter's removal, the test waits for
 * the rendered text to follow the edit and checks that the info is marked dirty.
 */
package com.jetbrains.rider.editors.inlineDoc

import com.intellij.codeInsight.documentation.render.DocRenderItemManager
import com.intellij.openapi.editor.impl.DocumentMarkupModel
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.rdclient.actions.TestBackend
import com.jetbrains.rdclient.editors.FrontendTextControlHost
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.File
import javax.swing.SwingUtilities

class InlineDocTest {
  @Test
  fun `documentation comments the backend marks are rendered collapsed at first, and again when their text changes`() = TestBackend().use { backend ->
    val project = backend.project.project
    val file = File(project.basePath, "Foo.cs").apply { writeText("/** Says hello. */\nclass Foo {}\n") }
    val document = FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().findFileByIoFile(file)!!)!!
    val editor = EditorImpl(document, project, LocalFileSystem.getInstance().findFileByIoFile(file))
    FrontendTextControlHost.getInstance(backend.session).addEditor(backend.lifetime, editor)
    val adapter = RiderInlineDocModelAdapter.makeFlowing(backend.lifetime, editor)
    // Polls because the items may not exist yet when the adapter returns; gives an empty list if
    // none appear before the deadline.
    fun rendered(): List<Pair<String?, Boolean?>> {
      val deadline = System.currentTimeMillis() + 5000
      while (DocRenderItemManager.getInstance().getItems(editor) == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
      return DocRenderItemManager.getInstance().getItems(editor).orEmpty().map { it.textToRender to it.foldRegion?.isExpanded }
    }

    val highlighter = DocumentMarkupModel.forDocument(document, project, true).addRangeHighlighter(0, 18)
    highlighter.putUserData(INLINE_DOC_INFO, InlineDocInfo())
    adapter.afterAdded(highlighter)
    // false means the fold is collapsed, so the comment is shown rendered.
    assertEquals(listOf("Says hello." to false), rendered())

    // Offsets 4 to 8 cover "Says"; the replacement runs on the event dispatch thread.
    SwingUtilities.invokeAndWait { document.replaceString(4, 8, "Greets") }
    DocRenderItemManager.getInstance().getItems(editor)!!.forEach { it.foldRegion!!.isExpanded = false }
    adapter.afterRemoved(highlighter)
    val deadline = System.currentTimeMillis() + 5000
    // Polls until the rendering shows the edited text or 5 seconds pass.
    while (rendered().firstOrNull()?.first != "Greets hello." && System.currentTimeMillis() < deadline) Thread.sleep(10)
    assertEquals(listOf("Greets hello." to false), rendered())
    // The edit left the highlighter's InlineDocInfo marked dirty.
    assertEquals(true, highlighter.getInlineDocInfo()?.isDirty)
  }
}
