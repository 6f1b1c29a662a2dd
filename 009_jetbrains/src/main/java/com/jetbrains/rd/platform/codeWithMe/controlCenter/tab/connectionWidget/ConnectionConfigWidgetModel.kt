/*
 * Backs the connection widget on this side with the application-wide widget state and with the
 * ping properties of the current client session's wire connection. That connection is looked up in
 * ClientWireRegistry afresh on each call.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.state.ConnectionConfigurationWidgetState
import com.jetbrains.rd.platform.codeWithMe.lifetimes.ClientWireRegistry
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

/** The connection widget's model on this side: the kept state, and the pings of the current client's wire. */
class ConnectionConfigWidgetModel(lifetime: Lifetime, project: Project) : ConnectionConfigInternalWidgetModel(lifetime, project) {
  /**
   * Read from the service each time, so every model shares the same state object.
   */
  override val componentState: ConnectionConfigurationWidgetState
    get() = service<ConnectionConfigurationWidgetService>().state

  /**
   * With no entry, session or connection for the current client, a new property at 0 is returned,
   * so the widget shows 0 instead of failing.
   */
  override fun getUiPings(project: Project): IPropertyView<Int> = currentConnection()?.uiPing ?: Property(0)

  override fun getDirectPings(project: Project): IPropertyView<Int> = currentConnection()?.directPing ?: Property(0)

  override fun getWireStorage(): ClientWireRegistry = ClientWireRegistry.getInstance()

  /**
   * Goes from the current session's client id to its registry entry, then to the session and its
   * connection; any missing link gives null.
   */
  private fun currentConnection(): ClientWireRegistry.WireConnection? =
    getWireStorage().getEntry(ClientSessionsUtil.getCurrentSession(application).clientId)?.session?.connection
}
