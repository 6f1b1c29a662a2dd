package com.jetbrains.rdclient.requests

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.ide.model.RdAsyncRequest
import com.jetbrains.rd.ide.model.RdAsyncRequestsModel
import com.jetbrains.rd.ide.model.RdFailureResponse
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.RdResponse
import com.jetbrains.rd.ide.model.RdRetryResponse
import com.jetbrains.rd.ide.model.RdSuccessResponse
import com.jetbrains.rd.ide.model.asyncRequestsModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.protocol.RootExtListener
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.engine.handlers.FrontendRdPatchHandlerContext
import com.jetbrains.rdclient.engine.handlers.FrontendRdPatchHandlerRegistry
import com.jetbrains.rdclient.engine.handlers.withHandlerContext
import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * The client's requests to the backend of a session. A request with an immediate result has its patch's text changes
 * applied at once (speculatively) and is sent; when the backend answers, matching changes are kept (the backend patch
 * adds only its features), different ones make the executor roll back the requests they conflict with, apply the
 * backend's patch and roll the others forward again.
 */
@OptIn(EphemeralImplementation::class)
class FrontendAsyncRequestExecutor(val session: ClientAppSession) : LifetimedService() {
  @EphemeralImplementation
  internal val patchHandlerRegistry = FrontendRdPatchHandlerRegistry()

  /** The requests not answered yet, in the order they were sent. */
  @EphemeralImplementation
  internal val requestsQueue: MutableList<FrontendAsyncRequest> = CopyOnWriteArrayList()

  private val nextId = AtomicInteger()
  private val lock = Any()
  private val answers = Mutex()

  /** Applies the request's immediate result, if it has one, and sends it to the backend. */
  fun submitRequest(request: FrontendAsyncRequest) {
    request.id = nextId.incrementAndGet()
    request.executor = this
    request.status = RequestStatus.EXECUTING
    val patch = (request as? FrontendAsyncRequestWithImmediateResult)?.patch
    patch?.let { patchHandlerRegistry.applyChanges(it.changes, PatchItemOperationType.Perform) }
    requestsQueue += request
    session.protocol.asyncRequestsModel.request.fire(RdAsyncRequest(request.id, request.kind, patch))
  }

  /** Runs [action] while no other request is being submitted. */
  fun synchronizeWithPatchEngine(action: () -> Unit) = synchronized(lock) { action() }

  @EphemeralImplementation
  internal fun speculativelyEquals(speculatedPatch: RdPatch?, backendPatch: RdPatch?, request: FrontendAsyncRequest, isBatchMode: Boolean): Boolean =
    speculatedPatch?.changes == backendPatch?.changes

  /** Undoes, latest first, the running requests whose patches touch the documents [patch] changes; gives how many. */
  @EphemeralImplementation
  internal suspend fun rollbackConflictingRequests(patch: RdPatch, rebaseSession: FrontendRebaseSession): Int {
    val documents = patch.documents()
    val conflicting = requestsQueue.filter { request ->
      request.status == RequestStatus.EXECUTING &&
      (request as? FrontendAsyncRequestWithImmediateResult)?.patch?.documents()?.any { it in documents } == true
    }
    for (request in conflicting.asReversed()) {
      request.undo(rebaseSession)
      rebaseSession.revertedRequests.addFirst(request)
    }
    return conflicting.size
  }

  internal fun rollback(request: FrontendAsyncRequest, patch: RdPatch) {
    logger.trace { "Rolling back $request" }
    patchHandlerRegistry.applyChanges(patch.changes, PatchItemOperationType.Rollback)
  }

  @EphemeralImplementation
  internal suspend fun applyBackendPatch(backendPatch: RdPatch, request: FrontendAsyncRequest) {
    val ctx = FrontendRdPatchHandlerContext(session, backendPatch, request, PatchItemOperationType.Perform)
    patchHandlerRegistry.applyChanges(backendPatch.changes, PatchItemOperationType.Perform)
    withHandlerContext(ctx) { applyBackendPatchFeatures(backendPatch, ctx) }
  }

  /** Applies again, in order, the rolled-back requests that still run; one that no longer applies is cancelled. */
  @EphemeralImplementation
  internal suspend fun rollForwardRevertedRequests(rebaseSession: FrontendRebaseSession): Int {
    var redone = 0
    while (rebaseSession.revertedRequests.isNotEmpty()) {
      val request = rebaseSession.revertedRequests.removeFirst()
      if (request.status != RequestStatus.EXECUTING) continue
      val patch = (request as? FrontendAsyncRequestWithImmediateResult)?.patch ?: continue
      try {
        patchHandlerRegistry.applyChanges(patch.changes, PatchItemOperationType.Perform)
        redone++
      }
      catch (e: IllegalStateException) {
        logger.warn("$request no longer applies: ${e.message}")
        request.status = RequestStatus.CANCELLED_COMPLETED
        requestsQueue.remove(request)
      }
    }
    return redone
  }

  @EphemeralImplementation
  internal suspend fun doRequestsCompleted(responses: List<RdResponse>, rebaseSession: FrontendRebaseSession, delta: Long) {
    logger.trace { "${responses.size} answers, sent $delta ms ago" }
    for (response in responses) handleResponse(response, rebaseSession, isBatchMode = true)
    rollForwardRevertedRequests(rebaseSession)
  }

  private suspend fun handleResponse(response: RdResponse, rebaseSession: FrontendRebaseSession, isBatchMode: Boolean) {
    val request = requestsQueue.firstOrNull { it.id == response.requestId }
    if (request == null) {
      logger.warn("Answer to an unknown request: $response")
      return
    }
    val span = Span.getInvalid()
    when (response) {
      is RdSuccessResponse -> handleBackendResultBody(span, request, response.patch, isBatchMode, rebaseSession)
      is RdFailureResponse -> handleFailureBody(span, request, response, rebaseSession)
      is RdRetryResponse -> handleRetryBody(request, rebaseSession)
    }
    if (request.status != RequestStatus.EXECUTING) requestsQueue.remove(request)
  }

  private fun RdPatch.documents(): Set<String> = changes.mapTo(HashSet()) { it.documentPath }

  /** Hears the backend's answers, one by one or in batches, and handles them in the order they come. */
  class ProtocolListener : RootExtListener<RdAsyncRequestsModel> {
    override fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: RdAsyncRequestsModel) {
      val executor = getInstance(session)
      model.response.advise(lifetime) { response ->
        lifetime.coroutineScope.launch {
          executor.answers.withLock {
            val rebaseSession = FrontendRebaseSession()
            executor.handleResponse(response, rebaseSession, isBatchMode = false)
            executor.rollForwardRevertedRequests(rebaseSession)
          }
        }
      }
      model.responses.advise(lifetime) { batch ->
        lifetime.coroutineScope.launch { executor.answers.withLock { executor.requestsCompletedBody(batch, FrontendRebaseSession()) } }
      }
    }
  }

  companion object {
    fun getInstance(session: ClientAppSession): FrontendAsyncRequestExecutor = session.service()
  }
}
