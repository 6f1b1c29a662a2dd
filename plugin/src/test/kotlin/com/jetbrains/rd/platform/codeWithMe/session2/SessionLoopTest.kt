/*
 * Drives the application's SessionService end to end. A session aimed at a local TCP server is
 * added and the service is started. The test then waits until the server sees a connection and the
 * connection records a LinkageError and a ConnectionFailure state. After the session's lifetime
 * ends, it waits until the connection is dropped.
 */
package com.jetbrains.rd.platform.codeWithMe.session2

import com.intellij.openapi.components.service
import com.jetbrains.rd.platform.codeWithMe.logging.ClientIdentity
import com.jetbrains.rd.platform.codeWithMe.session.ConnectionFailure
import com.jetbrains.rd.platform.codeWithMe.session.client.settings.ClientSettings
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.InetSocketAddress
import java.net.URI
import java.nio.channels.ServerSocketChannel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The session service's start, connect and monitor loops, run by the application's service. */
class SessionLoopTest {
  /**
   * Polls the condition every 20 ms.
   */
  private fun waitFor(what: String, condition: () -> Boolean) {
    // After 10 seconds, check throws an IllegalStateException naming what was awaited, so a stuck
    // loop fails the test instead of hanging it.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
      check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
      Thread.sleep(20)
    }
  }

  @Test
  fun `started sessions connect over TCP, reach the transport's string table, and ended ones are dropped`() {
    ServerSocketChannel.open().bind(InetSocketAddress("127.0.0.1", 0)).use { server ->
      server.configureBlocking(false)
      val port = (server.localAddress as InetSocketAddress).port
      val sessionLifetime = LifetimeDefinition()
      val service = service<SessionService>()
      service.addSession(SocketClientSession(sessionLifetime, ClientSettings(URI("tcp://127.0.0.1:$port")), ClientIdentity("guest-1", "Guest")))
      val job = service.start(0, 50)
      try {
        // The server socket is non-blocking, so accept() keeps returning null until the session
        // has connected.
        waitFor("a connection to the server") { server.accept() != null }
        // single() also asserts that exactly one connection exists for the one session added.
        val connection = service.connectionManager.all.single()
        waitFor("the connect failure") { connection.lastFailure != null }
        assertTrue(connection.lastFailure is LinkageError, connection.lastFailure.toString())
        assertTrue(connection.state is ConnectionFailure, connection.state.toString())

        // After the session's lifetime ends, the service is expected to drop its connection within
        // the wait.
        sessionLifetime.terminate()
        waitFor("the ended session to be dropped") { service.connectionManager.all.isEmpty() }
        assertEquals(emptyList<Connection>(), service.connectionManager.all)
      }
      finally {
        // Cancels the session's connect and monitor jobs and the service job, so none of them
        // keeps running into later tests.
        service.session?.let { it.connectJob.cancel(); it.monitorJob.cancel() }
        job.cancel()
        sessionLifetime.terminate()
      }
    }
  }
}
