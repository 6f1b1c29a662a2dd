package com.intellij.ide.statistics.logger

import com.intellij.openapi.application.ApplicationManager
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The dialogs' usage logger is a registered application service; it stops at its empty string table. */
class UsageLoggerTest {
  @Test
  fun `the usage logger service reaches its string table`() {
    val error = runCatching { ApplicationManager.getApplication().getService(UsageLogger::class.java) }.exceptionOrNull()
    // The first load fails in the table; a later one finds the class unusable.
    assertTrue(error is ExceptionInInitializerError && error.cause is StringIndexOutOfBoundsException ||
               error is NoClassDefFoundError && error.message!!.contains("UsageLogger"), error.toString())
  }
}
