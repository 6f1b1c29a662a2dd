/*
 * Forwards a batch of backend responses to doRequestsCompleted, with the rebase session and a
 * telemetry delta derived from the batch timestamp.
 */
package com.jetbrains.rdclient.requests

import com.intellij.remoteDev.tracing.RequestTelemetryData
import com.jetbrains.rd.ide.model.RdResponses

internal suspend fun FrontendAsyncRequestExecutor.requestsCompletedBody(respList: RdResponses, rebaseSession: FrontendRebaseSession) {
  doRequestsCompleted(
    respList.responses,
    rebaseSession,
    RequestTelemetryData(respList.timestamp).delta
  )
}
