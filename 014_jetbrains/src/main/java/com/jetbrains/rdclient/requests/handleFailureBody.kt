/*
 * Logs a backend failure for a request, undoes the request only if it is still executing, and then
 * marks it cancelled-completed.
 */
package com.jetbrains.rdclient.requests

import com.jetbrains.rd.ide.model.RdFailureResponse

import io.opentelemetry.api.trace.Span

internal suspend fun handleFailureBody(span: Span, request: FrontendAsyncRequest, response: RdFailureResponse, rebaseSession: FrontendRebaseSession) {
  logger.error("Can't execute $request, reason: ${response.message}")
  if (request.status == RequestStatus.EXECUTING) request.undo(rebaseSession)
  request.status = RequestStatus.CANCELLED_COMPLETED
}
