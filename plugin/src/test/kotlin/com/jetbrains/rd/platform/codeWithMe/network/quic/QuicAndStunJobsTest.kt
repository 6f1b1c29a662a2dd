/*
 * Checks that creating the QUIC client transport throws a LinkageError, and so does running the
 * STUN lookup; both go over a datagram socket on a free loopback port. It also fixes how
 * StunTurnUrl.tryParse treats ports, IPv6 hosts and bad input.
 */
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.jetbrains.rd.platform.codeWithMe.network.DatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.net.InetSocketAddress
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class QuicAndStunJobsTest {
  @Test
  fun `the QUIC client transport reaches its string table`() {
    val lifetime = LifetimeDefinition()
    try {
      // Port 0 lets the system choose a free port, and the wrapper is built on the lifetime that
      // finally terminates.
      val socket = DatagramSocketWrapper(lifetime, InetSocketAddress("127.0.0.1", 0))
      assertThrows<LinkageError> {
        QuicClientStreamTransport(lifetime, socket, InetSocketAddress("127.0.0.1", 4433), "localhost", Duration.ofSeconds(5))
      }
    }
    finally {
      lifetime.terminate()
    }
  }

  @Test
  fun `the STUN mapping reaches its string table`() {
    val lifetime = LifetimeDefinition()
    try {
      val socket = DatagramSocketWrapper(lifetime, InetSocketAddress("127.0.0.1", 0))
      val server = StunTurnUrl.tryParse("stun:127.0.0.1:3478")!!
      // runBlocking runs the suspending lookup on the test thread, so its exception reaches
      // assertThrows.
      assertThrows<LinkageError> { runBlocking { StunConnector.getStunnedAddress(lifetime, listOf(server), socket) } }
    }
    finally {
      lifetime.terminate()
    }
  }

  @Test
  fun `server addresses parse with their default ports and bad ones are refused`() {
    assertEquals(StunTurnUrl(StunTurnUrl.Protocol.STUN, "127.0.0.1", 3479), StunTurnUrl.tryParse("stun:127.0.0.1:3479"))
    // A turn address with no port gives 3478 through portNotNull.
    assertEquals(3478, StunTurnUrl.tryParse("turn:relay.local?transport=udp")!!.portNotNull)
    // A bracketed IPv6 host comes back without its brackets.
    assertEquals("::1", StunTurnUrl.tryParse("turns:[::1]:5349")!!.host)
    // An unknown scheme and a non-numeric port both give null rather than an exception.
    assertNull(StunTurnUrl.tryParse("http://host"))
    assertNull(StunTurnUrl.tryParse("stun:host:notaport"))
  }
}
