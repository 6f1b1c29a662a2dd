/*
 * Drives the frontend async request executor against a test backend to check optimistic typing. A
 * request's patch is applied to the document at once. It is then kept, rebased on the backend's
 * own patch, or undone, depending on the answer. Outgoing requests are captured so their ids and
 * patches can be echoed back as responses. The document is polled because answers are applied
 * asynchronously.
 */
package com.jetbrains.rdclient.requests

import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.rd.ide.model.RdAsyncRequest
import com.jetbrains.rd.ide.model.RdFailureResponse
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.RdResponses
import com.jetbrains.rd.ide.model.RdSuccessResponse
import com.jetbrains.rd.ide.model.RdTextChange
import com.jetbrains.rd.ide.model.asyncRequestsModel
import com.jetbrains.rdclient.actions.TestBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.io.File

class RequestRebaseTest {
  /** Typing: the text it inserts is applied at once, as the patch the backend is expected to send back. */
  private class Typing(path: String, offset: Int, text: String) : FrontendAsyncRequestWithImmediateResult() {
    override val kind = "typing"

    init {
      // Inserts text at offset by replacing an empty old string. The test's own patches use 0 as
      // the first argument, while the backend's rebased answer below uses 1.
      patch = RdPatch(0, listOf(RdTextChange(path, offset, "", text)))
    }
  }

  @Test
  fun `typed text stays when the backend agrees, is rebased on the backend's patch when it does not, and is undone when it fails`() =
    TestBackend().use { backend ->
      val file = File(backend.project.project.basePath, "a.txt").apply { writeText("hello") }
      val document = FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().findFileByIoFile(file)!!)!!
      val model = backend.protocol.asyncRequestsModel
      val sent = mutableListOf<RdAsyncRequest>()
      // Every request the executor sends is recorded, so the test can answer it with its id and
      // patch.
      model.request.advise(backend.lifetime) { sent += it }
      val executor = FrontendAsyncRequestExecutor.getInstance(backend.session)
      // Polls for up to 5 seconds because responses reach the document asynchronously. The final
      // assertEquals shows the actual text if it never matches.
      fun waitFor(text: String) {
        val deadline = System.currentTimeMillis() + 5000
        while (document.text != text && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(text, document.text)
      }

      val world = Typing(file.path, 5, " world")
      executor.submitRequest(world)
      // Checked right after submitRequest, with no wait, so the immediate patch must already be in
      // the document.
      assertEquals("hello world", document.text, "applied before the backend answers")
      // Sending back the same patch as a success means the backend agrees, so the text stays as
      // typed.
      model.response.fire(RdSuccessResponse(sent.last().id, sent.last().patch))
      waitFor("hello world")

      val bang = Typing(file.path, 11, "!")
      val question = Typing(file.path, 12, "?")
      executor.submitRequest(bang)
      executor.submitRequest(question)
      waitFor("hello world!?")
      // The batch answers only bang, with a patch that inserts "." at 11 instead of "!". The
      // document becomes "hello world.?": question's "?" survives on top of the rebased change,
      // bang is COMPLETED and question is still EXECUTING.
      model.responses.fire(RdResponses(listOf(RdSuccessResponse(bang.id, RdPatch(1, listOf(RdTextChange(file.path, 11, "", "."))))),
                                       System.currentTimeMillis()))
      waitFor("hello world.?")
      assertEquals(RequestStatus.COMPLETED, bang.status)
      assertEquals(RequestStatus.EXECUTING, question.status)

      // A failure for question removes its "?" and ends it as CANCELLED_COMPLETED.
      model.response.fire(RdFailureResponse(question.id, "no"))
      waitFor("hello world.")
      assertEquals(RequestStatus.CANCELLED_COMPLETED, question.status)
      // Ids run 1, 2, 3 in submit order, one per request sent.
      assertEquals(listOf(1, 2, 3), sent.map { it.id })
    }
}
