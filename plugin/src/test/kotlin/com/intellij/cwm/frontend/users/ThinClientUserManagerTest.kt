package com.intellij.cwm.frontend.users

import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.idea.ProjectSession
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

/** The project's user manager, as the host creates it from the descriptor (the thin client's), stops at the string table of its base class. */
class ThinClientUserManagerTest {
  @Test
  fun `the registered user manager stops at its base class's string table`(@TempDir dir: Path) {
    val session = ProjectSession.open(dir)
    try {
      val error = assertThrows<ExceptionInInitializerError> { session.project.getService(UserManager::class.java) }
      assertTrue(error.cause!!.stackTrace.any { it.className == UserManager::class.java.name && it.methodName == "<clinit>" }, error.stackTraceToString())
    }
    finally {
      session.close()
    }
  }
}
