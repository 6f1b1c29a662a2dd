// Stand-in for the C/C++ language core's listener of workspace changes.
package com.jetbrains.cidr.lang.workspace

import com.intellij.util.messages.Topic

interface OCWorkspaceListener {
  class OCWorkspaceEvent(val clientKey: String, val isResolveConfigurationsChanged: Boolean)

  fun workspaceChanged(event: OCWorkspaceEvent) {}
  fun selectedResolveConfigurationChanged() {}
  fun workspaceInitializationFinished(success: Boolean) {}

  companion object {
    @JvmField
    val TOPIC: Topic<OCWorkspaceListener> = Topic("OC workspace changes", OCWorkspaceListener::class.java)
  }
}
