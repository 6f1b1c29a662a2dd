package com.jetbrains.rdserver.toolWindow

/** The build tool window. */
object BuildContent {
  const val ToolWindowId: String = "Build"
}
