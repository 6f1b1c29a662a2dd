package com.jetbrains.thinclient.unattendedHost

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

/** The thin client's control of an unattended host it is connected to: the current control session, if any. */
@Service(Service.Level.APP)
class ThinClientUnattendedHostControlHost {
  val session: Property<ControlSession?> = Property(null)

  /** A control session with the unattended host. */
  class ControlSession(val model: ControlModel)

  /** The unattended host's control model: its current session, while there is one. */
  class ControlModel {
    val session: Property<UnattendedSession?> = Property(null)
  }

  /** A session of the unattended host: users can be sent away from it. */
  class UnattendedSession {
    val kick: Signal<RdUserId> = Signal()
  }

  companion object {
    fun getInstance(): ThinClientUnattendedHostControlHost =
      ApplicationManager.getApplication().getService(ThinClientUnattendedHostControlHost::class.java)
  }
}
