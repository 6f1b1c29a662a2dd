/*
 * Checks the direct join link that UnattendedHostManager builds from the address and port given to
 * initUnattendedMode, and the static parser that reads boolean settings from words or numbers.
 */
package com.jetbrains.rdserver.unattendedHost

import com.jetbrains.rdserver.tcp.ExactPort
import com.jetbrains.rdserver.tcp.StartingPort
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.net.InetAddress

class UnattendedHostManagerTest {
  @Test
  fun `the join link follows the address and port the host was started with`() {
    val manager = UnattendedHostManager()
    // No link exists before initUnattendedMode has run.
    assertNull(manager.remoteDevDirectLink())
    manager.initUnattendedMode(null, StartingPort(7000))
    assertEquals("tcp://127.0.0.1:7000", manager.remoteDevDirectLink())
    manager.initUnattendedMode(InetAddress.getByName("::1"), ExactPort(7001))
    // An IPv6 address is written in full, uncompressed form and placed in brackets, since URIs
    // need brackets around a host that contains colons.
    assertEquals("tcp://[0:0:0:0:0:0:0:1]:7001", manager.remoteDevDirectLink())
  }

  @Test
  fun `boolean settings read words and numbers`() {
    assertEquals(true, UnattendedHostManager.toBooleanWithNumerics(" TRUE "))
    assertEquals(false, UnattendedHostManager.toBooleanWithNumerics("0"))
    // Any nonzero number counts as true, and case and surrounding spaces are ignored; words other
    // than true or false give null.
    assertEquals(true, UnattendedHostManager.toBooleanWithNumerics("2"))
    assertNull(UnattendedHostManager.toBooleanWithNumerics("yes"))
    assertNull(UnattendedHostManager.toBooleanWithNumerics(null))
  }
}
