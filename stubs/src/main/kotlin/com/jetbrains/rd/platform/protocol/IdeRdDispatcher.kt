// Stand-in for the IDE's protocol dispatcher over Swing's event dispatch thread: actions are queued and run on the UI
// thread, or by a thread that pumps the queue while it waits.
package com.jetbrains.rd.platform.protocol

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities

class IdeRdDispatcher : IRdDispatcher {
  private val allowed = ConcurrentHashMap.newKeySet<Thread>()
  private val actions = LinkedBlockingQueue<() -> Unit>()

  override fun queue(action: () -> Unit) {
    actions.add(action)
    SwingUtilities.invokeLater { drain() }
  }

  private fun drain() {
    while (true) (actions.poll() ?: return)()
  }

  override val isActive: Boolean get() = SwingUtilities.isEventDispatchThread() || Thread.currentThread() in allowed

  override fun allowBackgroundThreadAndSuppressPumping(lifetime: Lifetime) {
    val thread = Thread.currentThread()
    allowed += thread
    lifetime.onTermination { allowed -= thread }
  }

  override fun pumpProtocolQueue(condition: () -> Boolean) {
    while (condition()) actions.poll(10, TimeUnit.MILLISECONDS)?.invoke()
  }

  override fun toString() = "IdeRdDispatcher"
}
