/*
 * Starts a GDB process on the IO dispatcher and wraps it in a GdbOutputProcessHandler, which
 * interprets its output. It then writes the connection script to the process's stdin, one command
 * per line plus a final line separator.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.configurations.GeneralCommandLine
import java.io.OutputStreamWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runGdbProcess(
  commandLine: GeneralCommandLine,
  connectionScript: List<String>,
  fusData: ProcessFusData,
): GdbOutputProcessHandler {
  return withContext(Dispatchers.IO) {
    val process = commandLine.createProcess()
    val gdbProcessHandler = GdbOutputProcessHandler(process, commandLine.commandLineString, fusData)
    // Closing the writer through use also closes stdin, so GDB reaches end of input after the last
    // script command.
    OutputStreamWriter(gdbProcessHandler.processInput, Charsets.UTF_8).use { writer ->
      writer.write(connectionScript.joinToString(separator = System.lineSeparator(), postfix = System.lineSeparator()))
      writer.flush()
    }
    gdbProcessHandler
  }
}
