package com.intellij.ide.remote.proxy

import com.intellij.ide.dialog.ClientOptions
import com.intellij.ide.remote.session.ModelBinding
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** A model proxy (no subclass is in the parts, so the test makes one) stops at its base's empty string table. */
class ProxyBaseTest {
  @Test
  fun `a delegating model reaches its string table`() {
    val error = runCatching { object : ProxyBase<ModelBinding>(ModelBinding(ClientOptions.PRIMARY, 0L)) {} }.exceptionOrNull()
    assertTrue(error is ExceptionInInitializerError && error.cause is StringIndexOutOfBoundsException, error.toString())
  }
}
