package com.jetbrains.rdserver.tcp

import com.intellij.openapi.application.ApplicationManager
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The TCP session server, asked of the host as its light service: it stops where its string table is empty. */
class SessionServerTest {
  @Test
  fun `the session server is reached and stops at its empty string table`() {
    val error = assertThrows<ExceptionInInitializerError> {
      ApplicationManager.getApplication().getService(SessionServer::class.java)
    }
    assertTrue(error.stackTrace.any { it.className.startsWith(SessionServer::class.java.name) }, error.toString())
  }
}
