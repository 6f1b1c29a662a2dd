package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.state.ConnectionConfigurationWidgetState

/**
 * The connection widget's application state: whether its tuning is on (each change is published to
 * [ConnectionConfigurationWidgetInternalListener.TOPIC]) and the values it keeps. It is offered in internal mode.
 */
class ConnectionConfigurationWidgetService {
  val state: ConnectionConfigurationWidgetState = ConnectionConfigurationWidgetState()

  @Volatile
  var isEnabled: Boolean = false
    set(value) {
      if (field == value) return
      field = value
      ApplicationManager.getApplication().getMessageBus()
        .syncPublisher(ConnectionConfigurationWidgetInternalListener.TOPIC).onStateChanged(value)
    }

  fun isAvailable(): Boolean = ApplicationManager.getApplication().isInternal
}
