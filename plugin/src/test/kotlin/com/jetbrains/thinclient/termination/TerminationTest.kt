/*
 * Starts waiting for the termination action in a coroutine, then yields and fires the message in a
 * loop until that wait completes, so the test does not depend on when the waiter starts listening.
 * It then runs the disconnect action and reads the first trigger request to check its reason id.
 */
package com.jetbrains.thinclient.termination

import com.jetbrains.rd.platform.codeWithMe.E.S
import com.jetbrains.thinclient.connection.DisconnectReason
import com.jetbrains.thinclient.connection.recovery.reconnect.triggerRequests
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TerminationTest {
  @Test
  fun `the termination signal gives its message as the action, the disconnect action triggers a disconnect`() = runBlocking {
    val pending = async { TerminationSignalCustomizer().getTerminationActionSuspending() }
    while (!pending.isCompleted) {
      yield()
      S.Y().Y().fire("backend closed")
    }
    assertEquals("backend closed", pending.await().message)

    ClientDisconnectAction().runAfterTermination()
    assertEquals(DisconnectReason.CLIENT_DISCONNECTED.id(), triggerRequests.first().reasonId)
  }
}
