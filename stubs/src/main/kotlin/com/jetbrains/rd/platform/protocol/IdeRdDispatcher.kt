// Stand-in for the IDE's protocol dispatcher over Swing's event dispatch thread.
package com.jetbrains.rd.platform.protocol

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap
import javax.swing.SwingUtilities

class IdeRdDispatcher : IRdDispatcher {
  private val allowed = ConcurrentHashMap.newKeySet<Thread>()

  override fun queue(action: () -> Unit) = SwingUtilities.invokeLater(action)

  override val isActive: Boolean get() = SwingUtilities.isEventDispatchThread() || Thread.currentThread() in allowed

  override fun allowBackgroundThreadAndSuppressPumping(lifetime: Lifetime) {
    val thread = Thread.currentThread()
    allowed += thread
    lifetime.onTermination { allowed -= thread }
  }

  override fun toString() = "IdeRdDispatcher"
}
