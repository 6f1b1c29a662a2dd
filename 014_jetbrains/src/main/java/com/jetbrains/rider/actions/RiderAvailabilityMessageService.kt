/*
 * Supplies the text shown while an action is waiting for the backend, read from
 * RdClientDotnetBundle.
 */
package com.jetbrains.rider.actions

import com.jetbrains.rdclient.actions.cwm.FrontendAvailabilityMessageService
import com.jetbrains.rider.settings.RdClientDotnetBundle

class RiderAvailabilityMessageService: FrontendAvailabilityMessageService() {
  override fun getDisconnectionMessage(): String {
    return RdClientDotnetBundle.message("hint.text.getting.action.ready.press.esc.to.cancel.default")
  }
}
