/*
 * Checks that a connect attempt through TransportCreatorRegistry opens a TCP connection to a
 * listening loopback server before it fails with a LinkageError. It also checks that creating a
 * FlowProperty throws one too.
 */
package com.jetbrains.rd.platform.codeWithMe.session.connect

import com.jetbrains.rd.platform.codeWithMe.session.FlowProperty
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.InetSocketAddress
import java.nio.channels.ServerSocketChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ConnectAttemptJobTest {
  @Test
  fun `a connect attempt reaches a listening server, then its string table`() {
    ServerSocketChannel.open().bind(InetSocketAddress("127.0.0.1", 0)).use { server ->
      server.configureBlocking(false)
      val lifetime = LifetimeDefinition()
      try {
        val registry = TransportCreatorRegistry(listOf(SocketConnector(server.localAddress as InetSocketAddress)))
        // coroutineScope gives the attempt a scope that runBlocking waits on, so the failure comes
        // back out through runBlocking.
        assertThrows<LinkageError> { runBlocking { coroutineScope { registry.connect(this, lifetime, "test", "client") } } }
        // The server is non-blocking, so accept() returns null at once if nothing connected; a
        // socket here proves the attempt connected before it failed.
        assertNotNull(server.accept())
      }
      finally {
        lifetime.terminate()
      }
    }
  }

  @Test
  fun `the connection state property reaches its string table`() {
    assertThrows<LinkageError> { FlowProperty() }
  }
}
