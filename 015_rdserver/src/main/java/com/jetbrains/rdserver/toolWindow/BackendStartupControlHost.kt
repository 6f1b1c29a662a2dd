package com.jetbrains.rdserver.toolWindow

/** The tool window of the backend's start-up control. */
object BackendStartupControlHost {
  const val toolWindowId: String = "BackendStartupControl"
}
