/*
 * Edits documents and moves carets for patches, always blocking the caller until the UI thread has
 * done the work through invokeAndWait. The request executor drives it: applyChanges performs or
 * undoes a list of text changes, apply hands each feature to the handler keyed by its runtime
 * class, and updatePendingRequestsVersions moves later running requests onto the backend's new
 * version. The only state is the fixed handler map, so calls do not depend on one another.
 */
package com.jetbrains.rdclient.engine.handlers

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.rd.ide.model.RdCaretPosition
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.RdPatchFeature
import com.jetbrains.rd.ide.model.RdTextChange
import com.jetbrains.rdclient.requests.FrontendAsyncRequest
import com.jetbrains.rdclient.requests.PatchItemOperationType
import com.jetbrains.rdclient.requests.RequestStatus

/**
 * Applies patches on the client, on the UI thread: their text changes in the files' documents (performed, or undone in
 * reverse order), and their features, each by the handler of its kind (a caret position moves the caret of the
 * session's editors of that file).
 */
class FrontendRdPatchHandlerRegistry {
  private val handlers = mapOf<Class<out RdPatchFeature>, (RdPatchFeature, FrontendRdPatchHandlerContext) -> Unit>(
    RdCaretPosition::class.java to { feature, ctx -> moveCarets(feature as RdCaretPosition, ctx) },
  )

  suspend fun apply(features: List<RdPatchFeature>, ctx: FrontendRdPatchHandlerContext) {
    ApplicationManager.getApplication().invokeAndWait {
      for (feature in features) {
        // The lookup uses the exact runtime class, so a subclass of a registered feature class
        // finds no handler. It then throws and skips the features after it in the list.
        val handler = handlers[feature.javaClass] ?: throw IllegalArgumentException("No handler of ${feature.javaClass.simpleName}")
        handler(feature, ctx)
      }
    }
  }

  fun applyChanges(changes: List<RdTextChange>, operationType: PatchItemOperationType) {
    // Undoing runs last change first, so each change finds the text the later ones left. For
    // example, perform "a"→"bc" at 0 and then "c"→"d" at 1; rollback must first turn "d" back into
    // "c" before "bc" can match.
    val ordered = if (operationType == PatchItemOperationType.Perform) changes else changes.asReversed()
    ApplicationManager.getApplication().invokeAndWait { ordered.forEach { applyTextChange(it, operationType) } }
  }

  /** The requests still running after [request] now rest on the state the backend confirmed with [backendPatch]. */
  fun updatePendingRequestsVersions(request: FrontendAsyncRequest, backendPatch: RdPatch, requestsQueue: List<FrontendAsyncRequest>) {
    // For a queue [r1, r2, r3] and request r1, only r2 and r3 are updated, and only while
    // EXECUTING. A request absent from the queue updates nothing.
    requestsQueue.dropWhile { it !== request }.drop(1)
      .filter { it.status == RequestStatus.EXECUTING }
      .forEach { it.baseVersion = backendPatch.version }
  }

  private fun applyTextChange(change: RdTextChange, operation: PatchItemOperationType) {
    val file = LocalFileSystem.getInstance().findFileByPath(change.documentPath) ?: throw IllegalStateException("No file ${change.documentPath}")
    val document = FileDocumentManager.getInstance().getDocument(file) ?: throw IllegalStateException("No document of ${change.documentPath}")
    // On rollback the roles swap: the new text is expected at the offset and is replaced by the
    // old.
    val (old, new) = if (operation == PatchItemOperationType.Perform) change.oldText to change.newText else change.newText to change.oldText
    // Clamping to the document length keeps substring from throwing. With length 5, offset 3 and
    // old "abc", present is two characters, so the check fails with IllegalStateException, which
    // roll-forward catches.
    val present = document.text.substring(minOf(document.textLength, change.offset), minOf(document.textLength, change.offset + old.length))
    check(present == old) { "Text at ${change.offset} of ${file.name} is '$present', not '$old'" }
    document.replaceString(change.offset, change.offset + old.length, new)
  }

  private fun moveCarets(position: RdCaretPosition, ctx: FrontendRdPatchHandlerContext) {
    for (projectSession in ctx.session.projectSessions) {
      // Every project session's open text editors on the same path get the caret, matched by exact
      // path string.
      FileEditorManager.getInstance(projectSession.project).allEditors.filterIsInstance<TextEditor>()
        .filter { it.file.path == position.documentPath }
        .forEach { it.editor.caretModel.moveToOffset(position.offset) }
    }
  }
}
