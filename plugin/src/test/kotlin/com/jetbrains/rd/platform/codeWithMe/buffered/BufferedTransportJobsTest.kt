/*
 * Opens a connected loopback socket pair and checks two things on the client end: creating a
 * BufferedWriteChannel throws a LinkageError, and so does starting a ByteChannelTransport.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.InetSocketAddress
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import kotlin.time.Duration.Companion.milliseconds
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The buffered writer and the framed transport, over a loopback socket, stop at their empty string tables. */
class BufferedTransportJobsTest {
  /**
   * Binding to port 0 lets the system choose a free port. The client connects and the server
   * accepts it, and use closes all three channels whether block returns or throws.
   */
  private fun <T> withLoopbackChannel(block: (SocketChannel) -> T): T =
    ServerSocketChannel.open().bind(InetSocketAddress("127.0.0.1", 0)).use { server ->
      SocketChannel.open(server.localAddress).use { client -> server.accept().use { block(client) } }
    }

  @Test
  fun `the buffered write channel reaches its string table`() {
    val lifetime = LifetimeDefinition()
    try {
      withLoopbackChannel { channel -> assertThrows<LinkageError> { BufferedWriteChannel(lifetime, "test", channel, 10.milliseconds) } }
    }
    finally {
      // Terminating in finally ends everything attached to the lifetime, even when the assertion
      // fails.
      lifetime.terminate()
    }
  }

  @Test
  fun `the framed transport reaches its string table`() {
    val lifetime = LifetimeDefinition()
    try {
      withLoopbackChannel { channel -> assertThrows<LinkageError> { ByteChannelTransport(lifetime, "test", channel).start() } }
    }
    finally {
      lifetime.terminate()
    }
  }
}
