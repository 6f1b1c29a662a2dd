/*
 * Builds the port-forwarding tab's state and one row for a forwarded port, and expects each to
 * fail with ExceptionInInitializerError inside a named class. Both are created under a
 * LifetimeDefinition owned by the test instance and terminated after each test, so anything they
 * subscribe to is dropped.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.TcpForwardingType
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardPortUiDataFactory
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The port-forwarding tab: its state follows the ports through its listener, its rows are made per port kind. */
class PortForwardingTabTest {
  /**
   * One lifetime per test instance; terminate() ends it after each test.
   */
  private val lifetime = LifetimeDefinition()

  @AfterEach
  fun terminate() {
    lifetime.terminate()
  }

  /**
   * Matches a frame of exactly the given class anywhere in the cause chain.
   */
  private fun Throwable.stopsIn(className: String) =
    generateSequence(this) { it.cause }.any { error -> error.stackTrace.any { it.className == className } }

  @Test
  fun `the tab state subscribes its port listener, which stops where its string table is empty`() {
    // Constructing the state is enough to reach PortForwardingTabStateUpdater.
    val error = assertThrows<ExceptionInInitializerError> { PortForwardingTabState(lifetime) }
    assertTrue(error.stopsIn(PortForwardingTabStateUpdater::class.java.name))
  }

  @Test
  fun `a row made for a forwarded port stops where the rows' string table is empty`() {
    // A minimal port: target 8080, no counterpart port, no labels, per-client TCP forwarding,
    // presented as "web".
    val port = object : ForwardedPort {
      override val targetPortNumber = 8080
      override val counterpartPortNumber: Int? = null
      override val labels = emptySet<String>()
      override val configuration = PortConfiguration.TcpForwarding(TcpForwardingType.PER_CLIENT)
      override val presentation = PortPresentation("web")
    }
    // For this port, the factory's path leads into ForwardedPortUiData.
    val error = assertThrows<ExceptionInInitializerError> { ForwardPortUiDataFactory.createUiDataFromForwardedPort(lifetime, port) }
    assertTrue(error.stopsIn(ForwardedPortUiData::class.java.name))
  }
}
