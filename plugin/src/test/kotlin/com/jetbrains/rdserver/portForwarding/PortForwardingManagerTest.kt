/*
 * Registers a guest session, asks for its per-client port-forwarding manager and expects the
 * lookup to fail with ExceptionInInitializerError. A frame of PortForwardingManagerImpl anywhere
 * in the error or its causes shows that the guest's manager is that implementation.
 */
package com.jetbrains.rdserver.portForwarding

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortForwardingManager
import com.jetbrains.rdserver.portForwarding.internal.PortForwardingManagerImpl
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** A remote client's port-forwarding manager, made by the host from plugin.xml: it stops at its empty string table. */
class PortForwardingManagerTest {
  @Test
  fun `a guest's port-forwarding manager is the backend's manager and stops at its empty string table`() {
    val guest = ClientAppSessionImpl(ClientType.GUEST, ClientId("ports-guest"), "guest")
    ClientSessionsManager.getInstance().addAppSession(guest)
    try {
      val error = assertThrows<ExceptionInInitializerError> { PerClientPortForwardingManager.getInstance(guest) }
      // Walks the whole cause chain and joins the frames, since the matching frame may sit in a
      // nested cause rather than in the top error.
      val trace = generateSequence<Throwable>(error) { it.cause }.flatMap { it.stackTrace.asSequence() }
      assertTrue(trace.any { it.className.startsWith(PortForwardingManagerImpl::class.java.name) }, error.toString())
    }
    finally {
      // In finally, so a failed assertion still releases the guest session.
      Disposer.dispose(guest)
    }
  }
}
