/*
 * Checks readEnvironmentFileCancellable, which takes a producer of the environment after the file
 * has run and a producer of the environment before it. The result must hold only the entries that
 * are new or changed. A producer's exception must reach the caller unchanged, and a cancelled
 * progress indicator must end the wait quickly. The last test calls the Windows reader on this
 * host and expects an IOException naming cmd.exe.
 */
package com.jetbrains.cidr.cpp.toolchains

import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.ProgressIndicatorProvider
import com.jetbrains.cidr.system.LocalHost
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.IOException
import java.nio.file.Path
import kotlin.io.path.writeText

/** Reading an environment file leaves the variables the file changes, and fails or stops the way its caller expects. */
class CancellableEnvironmentReaderTest {
  /**
   * An anonymous object gives the interface's default implementation, with nothing overridden.
   */
  private val reader = object : CancellableEnvironmentReader {}
  private val base = mapOf("PATH" to "/usr/bin", "HOME" to "/home/u")

  /**
   * Counts live threads with the worker's name, to see whether the reader's workers have ended.
   */
  private fun readerThreads() = Thread.getAllStackTraces().keys.count { it.name == "env-reader-thread" && it.isAlive }

  @Test
  fun `the file's new and changed variables are kept and the worker thread ends`() {
    repeat(3) {
      // HOME is equal in both maps, so it is dropped; PATH changed and CC is new, so both stay.
      // Three calls, so every call's worker is counted.
      val result = reader.readEnvironmentFileCancellable({ base + mapOf("PATH" to "/opt/bin:/usr/bin", "CC" to "clang") }, { base })
      assertEquals(mapOf("PATH" to "/opt/bin:/usr/bin", "CC" to "clang"), result)
    }
    val deadline = System.currentTimeMillis() + 5_000
    // A worker can end a little after its call returns, so the count is polled for up to five
    // seconds before zero is asserted.
    while (readerThreads() > 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertEquals(0, readerThreads())
  }

  @Test
  fun `failures of the producers reach the caller as themselves`() {
    val io = IOException("no such file")
    // assertSame: the exception object itself reaches the caller, not a wrapper; the second case
    // checks an unchecked exception the same way.
    assertSame(io, assertThrows(IOException::class.java) { reader.readEnvironmentFileCancellable({ throw io }, { base }) })
    val state = IllegalStateException("broken script")
    assertSame(state, assertThrows(IllegalStateException::class.java) { reader.readEnvironmentFileCancellable({ throw state }, { base }) })
  }

  @Test
  fun `a cancelled indicator stops the wait`() {
    val indicator = ProgressIndicator()
    val started = System.currentTimeMillis()
    // Cancels from another thread after 300 ms while the producer is still in its one-minute
    // sleep.
    Thread { Thread.sleep(300); indicator.cancel() }.start()
    assertThrows(ProcessCanceledException::class.java) {
      // The reader runs under this indicator, so cancelling it must end the wait with
      // ProcessCanceledException.
      ProgressIndicatorProvider.withIndicator(indicator) {
        reader.readEnvironmentFileCancellable({ Thread.sleep(60_000); base }, { base })
      }
    }
    // Far less than the producer's 60-second sleep, which shows that the wait stopped and the
    // producer did not finish.
    assertTrue(System.currentTimeMillis() - started < 5_000)
  }

  @Test
  fun `a Windows environment file is read through the Windows shell, which this host lacks`(@TempDir dir: Path) {
    val bat = dir.resolve("vcvars.bat").also { it.writeText("set CC=cl.exe") }
    val error = assertThrows(IOException::class.java) { WindowsEnvironmentReader(LocalHost.INSTANCE).readEnvironmentFile(bat.toString(), base) }
    assertTrue(error.message!!.contains("cmd.exe"), error.toString())
  }
}
