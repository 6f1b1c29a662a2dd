package com.intellij.ide.codewithme.props

import com.intellij.ide.session.EntryOptions
import com.intellij.ide.session.JBAccountStorage
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The licence service's call handler (the dispatcher makes it; that one is not in the build yet) stops at its empty string table. */
class ClientCallHandlerTest {
  @Test
  fun `the call handler reaches its string table`() {
    val error = runCatching { ClientCallHandler(JBAccountStorage(), EntryOptions()) }.exceptionOrNull()
    assertTrue(error is ExceptionInInitializerError && error.cause is StringIndexOutOfBoundsException, error.toString())
  }
}
