package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.registry.Registry

/** How the backend's debugger and run tool windows reach remote clients. */
object BackendDebuggerHost {
  /** Registry key: the run tool window is split between the backend and the clients. */
  const val RD_BACKEND_SPLIT_RUN: String = "rd.backend.split.run"

  /** Registry key: the debugger's windows are transferred to the controller as windows. */
  const val RD_BACKEND_LUX_DEBUGGER: String = "rd.backend.lux.debugger"

  fun useLuxDebugger(session: ClientAppSession): Boolean = session.isController && Registry.`is`(RD_BACKEND_LUX_DEBUGGER)
}
