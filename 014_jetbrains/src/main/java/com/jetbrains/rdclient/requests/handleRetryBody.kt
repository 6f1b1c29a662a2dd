/*
 * Cancels a retried request, which must be an immediate-result request with a non-null patch. Its
 * patch drives rollback of conflicting requests, then the reverted requests are rolled forward,
 * and the difference is logged as the number cancelled.
 */
package com.jetbrains.rdclient.requests

@OptIn(EphemeralImplementation::class)
internal suspend fun FrontendAsyncRequestExecutor.handleRetryBody(request: FrontendAsyncRequest, rebaseSession: FrontendRebaseSession) {
  val patch = (request as FrontendAsyncRequestWithImmediateResult).run {
    patch!!
  }

  val undoneReqNum = rollbackConflictingRequests(patch, rebaseSession)

  request.status = RequestStatus.CANCELLED_COMPLETED
  val redoneReqNum = rollForwardRevertedRequests(rebaseSession)

  logger.trace { "Cancelling request was done; request queue size: ${requestsQueue.size}, undone requests: ${undoneReqNum}, redone requests: $redoneReqNum, cancelled requests: ${undoneReqNum - redoneReqNum}." }
}
