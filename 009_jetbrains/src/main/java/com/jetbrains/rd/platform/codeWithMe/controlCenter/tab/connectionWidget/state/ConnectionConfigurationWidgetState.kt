/*
 * Holds the connection widget's persisted settings as BaseState properties: two ping delays that
 * start at zero, three timings seeded from ConnectionConfig, and which panels are expanded.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.state

import com.intellij.openapi.components.BaseState
import com.jetbrains.rd.platform.codeWithMe.config.connection.ConnectionConfig

/** What the connection widget keeps: its settings and which of its panels are open. */
class ConnectionConfigurationWidgetState : BaseState() {
  var delayPingDirect: ConnectionConfigDurationStateProperty by property(ConnectionConfigDurationStateProperty())
  var delayPingUi: ConnectionConfigDurationStateProperty by property(ConnectionConfigDurationStateProperty())
  /**
   * The default is read from ConnectionConfig when this state is created, so its 30-second default
   * gives 30000 milliseconds.
   */
  var connectionIdleTimeout: ConnectionConfigDurationStateProperty by
    property(ConnectionConfigDurationStateProperty(ConnectionConfig.connectionIdleTimeout.inWholeMilliseconds))
  var pingsInterval: ConnectionConfigDurationStateProperty by
    property(ConnectionConfigDurationStateProperty(ConnectionConfig.pingsInterval.inWholeMilliseconds))
  var transportLifetimeTerminationDelay: ConnectionConfigDurationStateProperty by
    property(ConnectionConfigDurationStateProperty(ConnectionConfig.transportLifetimeTerminationDelay.inWholeMilliseconds))
  /**
   * All three panels start expanded.
   */
  var pingPanelExpanded: Boolean by property(true)
  var connectionStatePanelExpanded: Boolean by property(true)
  var connectionConfigPanelExpanded: Boolean by property(true)
}
