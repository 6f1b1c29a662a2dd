/*
 * Adding or removing a row picks its list by the row's class, then replaces the handler's saved
 * array with the direct, reverse and exposed rows, in that order. The saving flag is true only
 * while that write runs.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortListener
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.unattendedHost.UnattendedHostRemoteControlHandler
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ExposedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ReverseForwardedPortUiData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The rows of the port-forwarding tab, by kind. While [lifetime] lasts the tab follows the forwarded ports through
 * a [PortForwardingTabStateUpdater]; each change of its rows is saved for the host ([UnattendedHostRemoteControlHandler]).
 */
class PortForwardingTabState(lifetime: Lifetime) {
  /**
   * Copy-on-write lists, so reading a list while a row is added or removed never throws
   * ConcurrentModificationException; each change copies the list.
   */
  val directForwardPorts: MutableList<ForwardedPortUiData> = CopyOnWriteArrayList()
  val reverseForwardPorts: MutableList<ForwardedPortUiData> = CopyOnWriteArrayList()
  val exposedPorts: MutableList<ForwardedPortUiData> = CopyOnWriteArrayList()

  /**
   * Volatile, so isSaving sees the flag from any thread.
   */
  @Volatile
  private var saving = false

  init {
    // The connection is disconnected when the lifetime ends, so after that the updater gets no
    // more PerClientPortListener events.
    val connection = ApplicationManager.getApplication().getMessageBus().connect()
    lifetime.onTermination { connection.disconnect() }
    connection.subscribe(PerClientPortListener.TOPIC, PortForwardingTabStateUpdater(lifetime, this))
  }

  /** Whether the rows are being saved. */
  fun isSaving(): Boolean = saving

  fun addForwardedPort(uiData: ForwardedPortUiData) {
    rowsOfKind(uiData).add(uiData)
    save()
  }

  fun removeForwardedPort(uiData: ForwardedPortUiData) {
    // remove drops the first row equal to uiData; when none is found the save still runs.
    rowsOfKind(uiData).remove(uiData)
    save()
  }

  /**
   * Reverse and exposed rows have their own lists; any other row class, DirectForwardedPortUiData
   * included, goes to directForwardPorts.
   */
  private fun rowsOfKind(uiData: ForwardedPortUiData): MutableList<ForwardedPortUiData> = when (uiData) {
    is ReverseForwardedPortUiData -> reverseForwardPorts
    is ExposedPortUiData -> exposedPorts
    else -> directForwardPorts
  }

  private fun save() {
    saving = true
    try {
      // The saved array lists direct rows first, then reverse, then exposed: one row of each gives
      // [direct, reverse, exposed]. The finally clears the flag even when the save throws.
      UnattendedHostRemoteControlHandler.savePorts(directForwardPorts + reverseForwardPorts + exposedPorts)
    }
    finally {
      saving = false
    }
  }
}
