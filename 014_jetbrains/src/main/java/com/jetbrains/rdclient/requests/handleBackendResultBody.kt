/*
 * Settles a frontend request against its backend result in one of two ways. If the client's
 * speculative patch matches the backend patch, the rebase is skipped. Otherwise conflicting
 * requests are rolled back and the backend patch is applied. The returned value is the number of
 * requests undone, and it is zero on both shortcut paths.
 */
package com.jetbrains.rdclient.requests

import com.jetbrains.rd.ide.editor.CaretRestoreHelper
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rdclient.engine.handlers.FrontendRdPatchHandlerContext
import com.jetbrains.rdclient.engine.handlers.withHandlerContext

import io.opentelemetry.api.trace.Span

@OptIn(EphemeralImplementation::class)
internal suspend fun FrontendAsyncRequestExecutor.handleBackendResultBody(span: Span, request: FrontendAsyncRequest, backendPatch: RdPatch?, isBatchMode: Boolean, rebaseSession: FrontendRebaseSession): Int {
  if (request is FrontendAsyncRequestWithImmediateResult) {
    val speculatedPatch = request.patch
    // When the patches match, only the backend features are applied, and pending request versions
    // are updated only outside batch mode.
    if (speculativelyEquals(speculatedPatch, backendPatch, request, isBatchMode)) {
      logger.trace { "Client and backend patches are equal. Skipping rebase..." }
      if (backendPatch != null) {
        requireNotNull(speculatedPatch)

        if (!isBatchMode) {
          patchHandlerRegistry.updatePendingRequestsVersions(request, backendPatch, requestsQueue)
        }

        val ctx = FrontendRdPatchHandlerContext(session = session, patch = backendPatch, request = request, operationType = PatchItemOperationType.Perform)

        withHandlerContext(ctx) {
          applyRebasedPatchFeatures(backendPatch, ctx)
        }
      }
      request.status = RequestStatus.COMPLETED
      return 0
    }
  } else if (backendPatch == null) {
    logger.trace { "Empty patch. Skipping rebase..." }

    request.status = RequestStatus.COMPLETED
    return 0
  }

  // A null backend patch reaches this point only for an immediate-result request, so the client's
  // own patch drives the rollback.
  val conflictingPatch = backendPatch ?: run {
    require(request is FrontendAsyncRequestWithImmediateResult)
    request.patch!!
  }
  val caretRestoreHelper = CaretRestoreHelper.getInstance()
  // This is cleared before rollback and again after the patch is applied, so caret state from this
  // result does not carry over to the next.
  caretRestoreHelper.lastCaretBeforeRollbackLeansForward = null

  val undoneReqNum = rollbackConflictingRequests(conflictingPatch, rebaseSession)

  request.status = RequestStatus.COMPLETED

  if (backendPatch != null) {
    applyBackendPatch(backendPatch, request)
  }

  caretRestoreHelper.lastCaretBeforeRollbackLeansForward = null

  return undoneReqNum
}
