package com.jetbrains.rider.completion.patchEngine

import com.jetbrains.rd.ide.model.CompletionTriggerParameters
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rdclient.requests.FrontendAsyncRequest

/** Asks the backend to end the completion session the client opened as [frontendSessionId] in a text control. */
class RiderCompletionTerminationRequest(val textControlId: TextControlId, val frontendSessionId: Int) : FrontendAsyncRequest() {
  override val kind: String get() = "CompletionTermination"
}

/** Asks the backend to hold its completion session in a text control while completion opened by itself runs. */
class RiderCompletionHoldingRequest(val textControlId: TextControlId) : FrontendAsyncRequest() {
  override val kind: String get() = "CompletionHolding"
}

/** Asks the backend whether its session [sessionId] still applies to the text control's current text. */
class RiderSessionAvailabilityRequest(val textControlId: TextControlId, val sessionId: Int) : FrontendAsyncRequest() {
  override val kind: String get() = "CompletionSessionAvailability"
}

/** Asks the backend to compute completion items in a text control, after its session [sessionId]. */
class RiderCompletionTriggeringRequest(val textControlId: TextControlId, val sessionId: Int, val parameters: CompletionTriggerParameters) :
  FrontendAsyncRequest() {
  override val kind: String get() = "CompletionTriggering"
}
