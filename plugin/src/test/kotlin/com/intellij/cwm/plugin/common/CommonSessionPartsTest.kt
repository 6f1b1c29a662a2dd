/*
 * Checks that three entry points fail during class initialization: the users toolbar action run
 * through a project session, a ClientConnection built from a config, and a class loaded by name.
 */
package com.intellij.cwm.plugin.common

import com.intellij.cwm.plugin.common.connection.ClientConnection
import com.intellij.cwm.plugin.common.connection.ConnectionConfig
import com.intellij.idea.ProjectSession
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

/** The common session parts: each job reaches the class whose string table is empty, and stops there. */
class CommonSessionPartsTest {
  @Test
  fun `the users toolbar group asks the user manager, which stops at its string table`(@TempDir dir: Path) {
    val out = ProjectSession.run(dir, "action CodeWithMeUsersGroup")
    // Once a class's static initializer has failed, any later use of it gives
    // NoClassDefFoundError, so either error is accepted.
    assertTrue(out.contains("action failed: java.lang.ExceptionInInitializerError") || out.contains("action failed: java.lang.NoClassDefFoundError"), out)
  }

  @Test
  fun `the lobby endpoint stops at its string table`() {
    val config = object : ConnectionConfig {
      override fun serverUrl() = "http://127.0.0.1:1/"
    }
    assertThrows<ExceptionInInitializerError> { ClientConnection(config) }
  }

  @Test
  fun `the user circle helpers stop at their string table`() {
    // Class.forName initializes the class, so its static initializer runs here.
    assertThrows<ExceptionInInitializerError> { Class.forName("com.intellij.cwm.plugin.common.control.UserCircleUtilsKt") }
  }
}
