package com.intellij.ide.dialog

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The start-up window checks (public statics with no caller in the parts) stop at their empty string table. */
class RemoteBridgeTest {
  @Test
  fun `the window check reaches its string table`() {
    val error = runCatching { RemoteBridge.hasVisibleWindow(0L) }.exceptionOrNull()
    assertTrue(error is ExceptionInInitializerError && error.cause is StringIndexOutOfBoundsException, error.toString())
  }
}
