package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.fromRpc
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionVariant
import com.intellij.idea.PluginDescriptor
import com.intellij.idea.ProjectSession
import com.intellij.idea.Registration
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
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The backend's inline completion: the editor handlers the opened files get, and their events. */
class BackendInlineCompletionTest {
  /** A provider that completes every request with "()". */
  class ParenthesesProvider : InlineCompletionProvider {
    override val id = "parentheses"
    override fun isEnabled(request: InlineCompletionRequest) = true
    override suspend fun getSuggestion(request: InlineCompletionRequest) = object : InlineCompletionSuggestion {
      override suspend fun getVariants() = listOf(InlineCompletionVariant.build(flowOf(object : InlineCompletionElement {
        override val text = "()"
      })))
    }
  }

  private val point = "com.intellij.inline.completion.provider"
  private var session: ProjectSession? = null

  @AfterEach
  fun close() {
    PluginDescriptor.extensions.remove(point)
    session?.close()
  }

  private fun openEditor(dir: Path): Editor {
    val file = Files.writeString(dir.resolve("main.kt"), "fun main")
    val project = ProjectSession.open(file).also { session = it }.project
    return (FileEditorManager.getInstance(project).allEditorList.single() as TextEditor).editor
  }

  private fun registerProvider() {
    val element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("provider")
    PluginDescriptor.extensions[point] = mutableListOf(Registration(point, mapOf("implementation" to ParenthesesProvider::class.java.name), element))
  }

  @Test
  fun `an opened editor's backend events tell of the session hidden`(@TempDir dir: Path) = runBlocking {
    registerProvider()
    val editor = openEditor(dir)
    val sessionId = InlineCompletionSessionId(5)
    val event = async { getBackendEvents(editor.editorId()).first() }
    yield()
    val handler = BackendInlineCompletionHandler.getOrNull(editor)!!
    val suggestions = handler.invokeFrontendRequest(sessionId, InlineCompletionRequestRpc(editor.editorId(), sessionId).fromRpc()!!)!!
    assertEquals("parentheses", suggestions.first().providerId)
    handler.cancel(FinishType.INVALIDATED, InlineCompletionSessionId(4))
    handler.cancel(FinishType.INVALIDATED, sessionId)
    assertEquals(InlineCompletionBackendEvent.Hide(sessionId, FinishType.INVALIDATED), event.await())
  }

  @Test
  fun `without an enabled provider no session starts`(@TempDir dir: Path) {
    val editor = openEditor(dir)
    val request = InlineCompletionRequestRpc(editor.editorId(), InlineCompletionSessionId(1)).fromRpc()!!
    assertNull(BackendInlineCompletionHandler.getOrNull(editor)!!.invokeFrontendRequest(InlineCompletionSessionId(1), request))
  }
}
