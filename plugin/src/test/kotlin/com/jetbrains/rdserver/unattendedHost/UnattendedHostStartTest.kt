/*
 * Runs the host's two entry points the way the application runs them: the remoteDevHost starter
 * through Main.runStarter, and an external command line through CommandLineProcessor. Each must
 * fail with ExceptionInInitializerError, and stopsIn confirms that the path reached the named
 * classes.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CommandLineProcessor
import com.intellij.idea.Main
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/** The unattended host's starters, run through plugin.xml as the host runs them; both stop at an empty string table. */
class UnattendedHostStartTest {
  /**
   * True when this throwable or any of its causes has a frame of exactly the named class; nested
   * or lambda classes with a '$' suffix do not match.
   */
  private fun Throwable.stopsIn(className: String) =
    generateSequence(this) { it.cause }.any { error -> error.stackTrace.any { it.className == className } }

  @Test
  fun `the unattended host command reaches the starter and stops where its string table is empty`() {
    // The argument list begins with the command name itself, followed by "-p" and "5000".
    val error = assertThrows<ExceptionInInitializerError> { Main.runStarter("remoteDevHost", listOf("remoteDevHost", "-p", "5000")) }
    assertTrue(error.stopsIn(UnattendedHostUniversalStarter::class.java.name))
    assertTrue(error.stopsIn(UnattendedStarterUtil::class.java.name))
  }

  @Test
  fun `a dialog asked for on the command line reaches the dialog action and stops where its string table is empty`() {
    val future = CommandLineProcessor.processExternalCommandLine(listOf("showDialog", "settings"), null).future
    // The failure comes out of the future wrapped in ExecutionException. A hang past 30 seconds
    // would throw TimeoutException instead and fail this assertion.
    val error = assertThrows<ExecutionException> { future.get(30, TimeUnit.SECONDS) }
    assertTrue(error.cause is ExceptionInInitializerError, error.toString())
    assertTrue(error.cause!!.stopsIn(ProcessExternalCommandLineAction::class.java.name))
  }
}
