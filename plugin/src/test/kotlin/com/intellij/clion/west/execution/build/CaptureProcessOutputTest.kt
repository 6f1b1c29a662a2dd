/*
 * Runs a real sh process that writes one line to each stream and exits with 3, checking that
 * captureProcessOutput keeps the two streams apart and reports the exit code.
 */
package com.intellij.clion.west.execution.build

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.OSProcessHandler
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CaptureProcessOutputTest {
  @Test
  fun `returns the output and exit code of a real process`() {
    val handler = OSProcessHandler(GeneralCommandLine("sh", "-c", "echo out; echo err >&2; exit 3"))
    val output = runBlocking { captureProcessOutput(handler) }
    assertEquals("out\n", output.stdout)
    assertEquals("err\n", output.stderr)
    assertEquals(3, output.exitCode)
  }
}
