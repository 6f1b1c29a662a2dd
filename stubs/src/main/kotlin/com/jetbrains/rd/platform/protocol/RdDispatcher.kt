// Stand-in for the platform's protocol dispatcher on the UI thread: actions are queued and run on the UI thread, or by
// a thread that pumps the queue while it waits.
package com.jetbrains.rd.platform.protocol

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

class RdDispatcher : IRdDispatcher {
  private val actions = LinkedBlockingQueue<() -> Unit>()

  override val isActive: Boolean get() = SwingUtilities.isEventDispatchThread()

  override fun queue(action: () -> Unit) {
    actions.add(action)
    SwingUtilities.invokeLater { drain() }
  }

  private fun drain() {
    while (true) (actions.poll() ?: return)()
  }

  override fun pumpProtocolQueue(condition: () -> Boolean) {
    while (condition()) actions.poll(10, TimeUnit.MILLISECONDS)?.invoke()
  }
}
