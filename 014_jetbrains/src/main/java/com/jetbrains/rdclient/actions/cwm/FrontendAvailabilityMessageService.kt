package com.jetbrains.rdclient.actions.cwm

import com.intellij.openapi.components.service

/** The message shown while an action waits for a backend that is not there yet; products replace the service. */
open class FrontendAvailabilityMessageService {
  open fun getDisconnectionMessage(): String = "Waiting for the backend connection"

  companion object {
    fun getInstance(): FrontendAvailabilityMessageService = service()
  }
}
