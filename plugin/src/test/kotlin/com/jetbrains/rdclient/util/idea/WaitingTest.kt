/*
 * Tests two ways of blocking until something happens. pumpMessages waits on a condition that is
 * fed by work queued to the Swing thread. callSynchronously waits for an RdCall's answer and gives
 * null once its timeout passes. A temporary project session is open around each test.
 */
package com.jetbrains.rdclient.util.idea

import com.intellij.idea.ProjectSession
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.framework.impl.RpcTimeouts
import com.jetbrains.rd.platform.protocol.IdeRdDispatcher
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.OutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.time.Duration
import javax.swing.SwingUtilities

class WaitingTest {
  @Test
  fun `pumping waits for what the UI thread does, or gives up at the timeout`() {
    val session = ProjectSession.open(Files.createTempDirectory("pump"), PrintStream(OutputStream.nullOutputStream()))
    try {
      var done = false
      SwingUtilities.invokeLater { done = true }
      // The condition only turns true after the queued invokeLater has run, so true means
      // pumpMessages let the UI queue run.
      assertTrue(pumpMessages(Duration.ofSeconds(5)) { done })
      // A condition that never holds makes pumpMessages return false after about 200 ms.
      assertFalse(pumpMessages(Duration.ofMillis(200)) { false })
    }
    finally {
      session.close()
    }
  }

  @Test
  fun `a call waited for gives the other side's answer, nothing after the error timeout`() = ProjectSession.open(Files.createTempDirectory("call"), PrintStream(OutputStream.nullOutputStream())).let { session ->
    val lifetime = LifetimeDefinition()
    // The calls go through this protocol on the IDE dispatcher. Its lifetime is terminated at the
    // end of the test.
    val protocol = Protocol("wait", IdeRdDispatcher(), lifetime)
    val call = RdCall<String, Int>()
    call.set { _, request -> request.length }
    // The handler answers with the request's length, so "hello" gives 5.
    assertEquals(5, call.callSynchronously("hello", protocol, timeout = RpcTimeouts.default))

    val silent = RdCall<String, Int>()
    silent.set { _, _ -> Thread.sleep(10_000); 0 }
    // The handler sleeps for 10 seconds, far longer than RpcTimeouts(50, 200), so
    // callSynchronously gives null instead of 0.
    assertNull(silent.callSynchronously("x", protocol, timeout = RpcTimeouts(50, 200)))
    lifetime.terminate()
    session.close()
  }
}
