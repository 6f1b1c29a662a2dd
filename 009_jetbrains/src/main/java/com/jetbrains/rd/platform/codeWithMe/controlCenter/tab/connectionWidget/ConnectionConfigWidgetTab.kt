/*
 * Gives the control-centre tab its model and two actions for the current client: ending its
 * transport's lifetime, or marking its wire connection as disconnected and closed.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.lifetimes.ClientWireRegistry
import com.jetbrains.rd.platform.codeWithMe.session.ClosedState
import com.jetbrains.rd.util.lifetime.Lifetime

/** The connection widget's control-centre tab on this side: drops the current client's transport or wire on request. */
class ConnectionConfigWidgetTab : ConnectionConfigInternalWidgetTab() {
  override fun getModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel =
    ConnectionConfigWidgetModel(lifetime, project)

  override fun dropTransport(project: Project) {
    // Terminating the handle's lifetime drops the transport; nothing happens when the client has
    // no transport info.
    ClientWireRegistry.getInstance().getTransportInfo(currentClientId())?.lifetimeHandle?.terminate()
  }

  override fun dropWire(project: Project) {
    // With no entry, session or connection there is nothing to drop, so the method returns.
    val connection = ClientWireRegistry.getInstance().getEntry(currentClientId())?.session?.connection ?: return
    connection.connected.set(false)
    connection.connectionState.set(ClosedState)
  }

  private fun currentClientId() = ClientSessionsUtil.getCurrentSession(application).clientId
}
