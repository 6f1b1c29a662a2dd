/*
 * Opens a.cs in a frontend editor by putting a file editor composite into the backend's
 * fileEditorsModel and firing openWithFocus, then plays the backend's side of a completion
 * session. An advice on asyncRequestsModel.request records every request kind. For
 * CompletionTriggering, it fires sameContext, the light items and the full items on the editor's
 * completion session. The test checks the lookup order and that closing the lookup sends
 * CompletionTermination.
 */
package com.jetbrains.rider.completion.patchEngine

import com.intellij.codeInsight.lookup.LookupManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.jetbrains.rd.ide.model.CompletionItem
import com.jetbrains.rd.ide.model.CompletionItemType
import com.jetbrains.rd.ide.model.CompletionItems
import com.jetbrains.rd.ide.model.FileEditorCompositeModel
import com.jetbrains.rd.ide.model.FileEditorEntryModel
import com.jetbrains.rd.ide.model.FileEditorModel
import com.jetbrains.rd.ide.model.FocusBehaviour
import com.jetbrains.rd.ide.model.OpenWithFocusModel
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.RdFileEditorId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.asyncRequestsModel
import com.jetbrains.rd.ide.model.fileEditorsModel
import com.jetbrains.rd.ide.model.riderPatchEngineCompletionModel
import com.jetbrains.rd.ide.model.solution
import com.jetbrains.rdclient.actions.TestBackend
import com.jetbrains.rdclient.document.textControlModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import javax.swing.SwingUtilities

class PatchEngineCompletionTest {
  @Test
  fun `completion in an editor of the backend shows its light then full items, matched to the prefix and sorted`() = TestBackend().use { backend ->
    val file = File(backend.project.project.basePath, "a.cs").apply { writeText("class A { void M() { fo") }
    // Both the composite index and the editor index within it are 0.
    val compositeId = RdFileEditorCompositeId(RdFileId(file.path), 0)
    val composite = FileEditorCompositeModel(listOf(FileEditorEntryModel(RdFileEditorId(compositeId, 0), FileEditorModel("text"))))
    backend.protocol.solution.fileEditorsModel.composites.put(compositeId, composite)
    composite.openWithFocus.fire(OpenWithFocusModel(true, true, null, false))
    val editor = FileEditorManager.getInstance(backend.project.project).selectedTextEditor!!
    // The text is ASCII, so its byte length equals its character count and puts the caret just
    // after the typed prefix "fo".
    editor.caretModel.moveToOffset(file.length().toInt())

    // The backend answers a request for items: it confirms the context and sends the light, then the full items.
    val requests = mutableListOf<String>()
    // Only CompletionTriggering is answered; any other kind is recorded and nothing more.
    backend.protocol.asyncRequestsModel.request.advise(backend.lifetime) { request ->
      requests += request.kind
      if (request.kind != "CompletionTriggering") return@advise
      // The !! relies on the editor's completion session already being set when the triggering
      // request is seen.
      val session = editor.textControlModel!!.riderPatchEngineCompletionModel.completionSession.value!!
      session.sameContext.fire(Unit)
      // Sent with priority 0 and no second number. Of these, foreach and fixOne reach the list,
      // and foreach comes first as the closer match to "fo".
      session.lightCompletionItems.fire(CompletionItems(listOf(
        CompletionItem("fixOne", 0, null),
        CompletionItem("foreach", 0, null, CompletionItemType.TemplateItem),
        CompletionItem("fillOut", 0, null, CompletionItemType.TemplateItem),
      ), FocusBehaviour.Focused))
      // Traced against the expected list: Format has the highest numbers yet comes last, so match
      // quality outranks them. The three priority-2 items are ordered by their second number,
      // putting fooBar and "fo => fo" (5) ahead of foo (1). Between the two 5s, the lambda goes
      // second.
      session.fullCompletionItems.fire(CompletionItems(listOf(
        CompletionItem("Format", 9, 9),
        CompletionItem("foo", 2, 1),
        CompletionItem("fo => fo", 2, 5),
        CompletionItem("fooBar", 2, 5),
        CompletionItem("bar", 9, 9),
      ), FocusBehaviour.Focused))
    }

    // By the time this returns, the advice has run exactly once, as the next check shows.
    val output = backend.run("playback %backendCompletionFinished")
    assertTrue(output.contains("playback %backendCompletionFinished: done"), output)
    assertEquals(listOf("CompletionTriggering"), requests)
    // Light before full; then the better match, the higher backend priority, the higher stats score, lambdas last. A
    // template needs the typed prefix literally ("fillOut" matches only by humps); "bar" does not match at all.
    assertEquals(listOf("foreach", "fixOne", "fooBar", "fo => fo", "foo", "Format"),
                 LookupManager.getActiveLookup(editor)!!.items.map { it.lookupString })

    // Hidden on the event dispatch thread. The empty invokeAndWait that follows lets any events
    // queued by hiding run before the request list is checked.
    SwingUtilities.invokeAndWait { LookupManager.getActiveLookup(editor)!!.hideLookup() }
    SwingUtilities.invokeAndWait {}
    assertEquals(listOf("CompletionTriggering", "CompletionTermination"), requests, "a closed list ends the backend's session")
    // Flushing the event queue again lets the removal's UI work finish before use closes the
    // backend.
    backend.protocol.solution.fileEditorsModel.composites.remove(compositeId)
    SwingUtilities.invokeAndWait {}
  }
}
