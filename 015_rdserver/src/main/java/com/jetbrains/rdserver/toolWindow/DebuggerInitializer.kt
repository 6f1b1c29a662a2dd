package com.jetbrains.rdserver.toolWindow

object DebuggerInitializer {
  /** Registry key: the controller gets the debug tool window as a transferred window instead of its own. */
  const val RD_BACKEND_DEBUGGER_FORCE_MIRROR: String = "rd.backend.debugger.force.mirror"
}
