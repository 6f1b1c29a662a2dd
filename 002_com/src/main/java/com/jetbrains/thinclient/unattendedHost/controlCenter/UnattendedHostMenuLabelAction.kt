package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.util.Key
import com.jetbrains.thinclient.unattendedHost.controlCenter.ui.HostLabelDropdown
import javax.swing.JComponent

/** The state the host label shows beside the host's name: how the connection to it is, and the error, if any. */
data class StatusLabelUpdate(val kind: StatusKind, val error: String?)

enum class StatusKind { CONNECTED, CONNECTING, DISCONNECTED }

/**
 * The toolbar label of the unattended host the client controls: its icon, name and connection state (the
 * [StatusLabelUpdate] put in the presentation under [STATUS_KEY]).
 */
class UnattendedHostMenuLabelAction : AnAction(), CustomComponentAction {
  override fun createCustomComponent(presentation: Presentation, place: String): JComponent =
    HostLabelDropdown(this, place, presentation)

  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    val STATUS_KEY: Key<StatusLabelUpdate> = Key.create("UnattendedHostMenuLabelAction.status")
  }
}
