// Stand-in for the host's suspending process and reader helpers (they block on the IO dispatcher).
package com.intellij.util.io

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import java.io.BufferedReader

/** Waits for the process to end; returns its exit code. */
suspend fun Process.awaitExit(): Int = runInterruptible(Dispatchers.IO) { waitFor() }

/** Reads the next line, or null at the end of the stream. */
suspend fun BufferedReader.readLineAsync(): String? = runInterruptible(Dispatchers.IO) { readLine() }
