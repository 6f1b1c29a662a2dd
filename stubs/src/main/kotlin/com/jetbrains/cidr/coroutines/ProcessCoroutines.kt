// Stand-in for the C/C++ execution core's coroutine helpers for processes.
package com.jetbrains.cidr.coroutines

import com.intellij.execution.process.ProcessHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlin.coroutines.cancellation.CancellationException

/** Runs the blocking [block] that waits for this process on an I/O thread; a cancelled coroutine destroys the process. */
suspend fun <T> ProcessHandler.waitWithCancel(block: () -> T): T =
  try {
    runInterruptible(Dispatchers.IO) { block() }
  }
  catch (e: CancellationException) {
    destroyProcess()
    throw e
  }
