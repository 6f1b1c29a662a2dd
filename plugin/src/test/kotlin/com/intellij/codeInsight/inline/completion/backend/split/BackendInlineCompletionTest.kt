/*
 * Checks the backend side of split inline completion in a live project session: the registration
 * of the remote API, and the per-editor handler that runs requests from a client. openEditor
 * writes a one-line file, opens it, adds a guest client session and binds the editor to a text
 * control of that client. registerProvider adds ParenthesesProvider to the provider extension
 * point by hand, and close undoes both after each test. A request is accepted only when its
 * version equals the document's modification stamp, and a cancel acts only on the session whose id
 * matches.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.codeInsight.inline.completion.split.rpc.toRpc
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.fromRpc
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionVariant
import com.intellij.idea.PluginDescriptor
import com.intellij.idea.ProjectSession
import com.intellij.idea.Registration
import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.editorId
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import java.nio.file.Files
import java.nio.file.Path
import javax.xml.parsers.DocumentBuilderFactory
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * The backend's inline completion: its remote API as registered, and the handlers of the editors opened, which run
 * the requests of the client that shows the editor at the version it saw.
 */
class BackendInlineCompletionTest {
  /** A provider that completes every request with "()". */
  class ParenthesesProvider : InlineCompletionProvider {
    override val id = "parentheses"
    override fun isEnabled(request: InlineCompletionRequest) = true
    /**
     * The suggestion has one variant whose flow emits a single element, so its text is exactly
     * "()".
     */
    override suspend fun getSuggestion(request: InlineCompletionRequest) = object : InlineCompletionSuggestion {
      override suspend fun getVariants() = listOf(InlineCompletionVariant.build(flowOf(object : InlineCompletionElement {
        override val text = "()"
      })))
    }
  }

  /**
   * Extension point name under which registerProvider puts the provider and from which close
   * removes it.
   */
  private val point = "com.intellij.inline.completion.provider"
  /**
   * Kept so close can shut the project that openEditor opened. It stays null in tests that never
   * open one.
   */
  private var session: ProjectSession? = null
  /**
   * Created for each test instance and disposed in close.
   */
  private val guest = ClientAppSessionImpl(ClientType.GUEST, ClientId("completion-guest"), "guest")

  @AfterEach
  fun close() {
    // Removing the registration keeps the provider from reaching later tests through the shared
    // descriptor.
    PluginDescriptor.extensions.remove(point)
    session?.close()
    Disposer.dispose(guest)
  }

  /** Opens a file in an editor, shown by a client's text control. */
  private fun openEditor(dir: Path): Editor {
    // Writes the only file the session opens, so allEditorList.single below finds exactly one
    // editor.
    val file = Files.writeString(dir.resolve("main.kt"), "fun main")
    val project = ProjectSession.open(file).also { session = it }.project
    val editor = (FileEditorManager.getInstance(project).allEditorList.single() as TextEditor).editor
    // The guest session is added before its editor host is asked for. The editor is then bound to
    // a text control of document 1 named after the file.
    ClientSessionsManager.getInstance().addAppSession(guest)
    BackendEditorHost.getInstance(guest).bindEditor(TextControlId(RdDocumentId(1), "main.kt"), editor)
    return editor
  }

  private fun registerProvider() {
    // A bare element serves as the registration's XML node, and only the implementation attribute
    // names the class.
    val element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("provider")
    PluginDescriptor.extensions[point] = mutableListOf(Registration(point, mapOf("implementation" to ParenthesesProvider::class.java.name), element))
  }

  @Test
  fun `the remote API is registered and stops at its string table when the host creates it`(@TempDir dir: Path) {
    // Asks the host to create the remote API extension and gets the result back as text.
    val out = ProjectSession.run(dir, "ext com.intellij.platform.rpc.backend.remoteApi BackendInlineCompletionRemoteApiImpl")
    // Creation is expected to fail in class initialization, and the output must name the class.
    assertTrue(out.contains("ext failed: java.lang.ExceptionInInitializerError"), out)
    assertTrue(out.contains("BackendInlineCompletionRemoteApiImpl"), out)
  }

  @Test
  fun `an opened editor's backend events tell of the session hidden`(@TempDir dir: Path) = runBlocking {
    registerProvider()
    val editor = openEditor(dir)
    val sessionId = InlineCompletionSessionId(5)
    // Starts collecting the editor's backend events before anything happens, and keeps only the
    // first one.
    val event = async { getBackendEvents(editor.editorId()).first() }
    // The yield lets the collector subscribe before the handler runs, so the hide event is not
    // missed.
    yield()
    val handler = BackendInlineCompletionHandler.getOrNull(editor)!!
    val request = InlineCompletionRequestRpc(editor.editorId(), sessionId).fromRpc()!!
    // Starts session 5 at the current document version. The non-null assertion shows the request
    // was accepted.
    signedSuggestionChannel(request, editor.document.modificationStamp.toInt(), handler, sessionId)!!
    // Cancelling id 4 must emit nothing, so the first event seen is the hide for session 5.
    handler.cancel(FinishType.INVALIDATED, InlineCompletionSessionId(4))
    handler.cancel(FinishType.INVALIDATED, sessionId)
    assertEquals(InlineCompletionBackendEvent.Hide(sessionId, FinishType.INVALIDATED), event.await())
  }

  @Test
  fun `a request at the version the client saw starts its session and gives the providers' suggestions`(@TempDir dir: Path) = runBlocking {
    registerProvider()
    val editor = openEditor(dir)
    val sessionId = InlineCompletionSessionId(7)
    val request = InlineCompletionRequestRpc(editor.editorId(), sessionId).fromRpc()!!
    val handler = BackendInlineCompletionHandler.getOrNull(editor)!!
    val version = editor.document.modificationStamp.toInt()
    // One past the current stamp is a version the client never saw, so no channel comes back and
    // no session starts.
    assertNull(signedSuggestionChannel(request, version + 1, handler, sessionId))
    assertNull(InlineCompletionSession.getOrNull(editor))
    // single() collects the flow and checks that it yields exactly one suggestion.
    val suggestion = signedSuggestionChannel(request, version, handler, sessionId)!!.single()
    // Converted back to its RPC form, the suggestion carries the editor id, the provider id and
    // the variant's text.
    assertEquals(SignedInlineCompletionSuggestionRpc(editor.editorId(), "parentheses", listOf("()")), suggestion.toRpc(editor))
    // The session started by the accepted request is alive under the requested id.
    assertEquals(sessionId, InlineCompletionSession.getAliveSessionWithIdOrNull(editor, sessionId)?.id)
  }

  @Test
  fun `without an enabled provider no session starts`(@TempDir dir: Path) {
    val editor = openEditor(dir)
    val request = InlineCompletionRequestRpc(editor.editorId(), InlineCompletionSessionId(1)).fromRpc()!!
    // No provider is registered in this test, so the handler returns null instead of starting a
    // session.
    assertNull(BackendInlineCompletionHandler.getOrNull(editor)!!.invokeFrontendRequest(InlineCompletionSessionId(1), request))
  }
}
