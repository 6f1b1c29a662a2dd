/*
 * Wraps a GDB process and turns its GDB/MI output into readable console text, remembering whether
 * an error result appeared. Stdout is buffered and parsed one complete line at a time: stream
 * records are echoed, error records go to stderr and set the error flag, and done records with a
 * load size print a byte count. Other output types pass straight through. When the process ends, a
 * listener reports the upload result and exit code to the usage collector, and it adds a warning
 * line to stderr if any error was seen.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.openapi.util.Key
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import com.jetbrains.cidr.execution.debugger.backend.gdb.GDBResponse

open class GdbOutputProcessHandler(process: Process, commandLine: String, fusData: ProcessFusData?) :
  OSProcessHandler(process, commandLine, null) {

  val isErrorEncountered: Boolean
    get() = errorEncountered

  private var errorEncountered: Boolean = false
  private val outputBuffer = StringBuilder()

  init {
    addProcessListener(object : ProcessAdapter() {
      override fun processTerminated(event: ProcessEvent) {
        // The flag is set only by the error branch of the stdout parser below.
        if (isErrorEncountered) {
          DebugTargetsCounterUsagesCollector.uploadFinished(fusData, success = false, event.exitCode)
          notifyTextAvailable(CLionExecutionBundle.message("upload.with.issues") + System.lineSeparator(), ProcessOutputTypes.STDERR)
        }
        else {
          DebugTargetsCounterUsagesCollector.uploadFinished(fusData, success = true, event.exitCode)
        }
      }
    })
  }

  // Turns GDB/MI records on stdout into readable console text; other output passes through unchanged
  override fun notifyTextAvailable(text: String, outputType: Key<*>) {
    if (outputType != ProcessOutputTypes.STDOUT) {
      super.notifyTextAvailable(text, outputType)
      return
    }

    // Chunks may end mid-line, so only text up to each newline is parsed and the rest stays
    // buffered for the next call.
    outputBuffer.append(text)
    while (true) {
      val newLineIdx = outputBuffer.indexOf("\n")
      if (newLineIdx < 0) break

      val line = outputBuffer.substring(0, newLineIdx).trim()
      outputBuffer.delete(0, newLineIdx + 1).trimStart()

      if (line == "(gdb)")
        continue

      try {
        val record = GDBResponse.parse(line)
        if (record is GDBResponse.StreamRecord) {
          super.notifyTextAvailable(record.text, outputType)
        }
        if (record !is GDBResponse.ResultRecord) continue

        when (record.type) {
          GDBResponse.ResultRecord.Type.error -> {
            // Uses the msg field when present; otherwise joins the values of all results, one per
            // line.
            val errorMessage = record.resultList.getString("msg")
                               ?: record.resultList.joinToString(System.lineSeparator()) {
                                 (it as? Pair<*, *>)?.second?.toString() ?: it.toString()
                               }
            errorEncountered = true
            super.notifyTextAvailable(errorMessage + System.lineSeparator(), ProcessOutputTypes.STDERR)
          }

          GDBResponse.ResultRecord.Type.done -> {
            // notifyLoadedBytes
            val loadedSize = record.resultList.getInt("load-size", -1)
            if (loadedSize >= 0) {
              super.notifyTextAvailable("Loaded $loadedSize bytes" + System.lineSeparator(), ProcessOutputTypes.STDOUT)
            }
          }
        }
      } catch (e: Exception) {
        // Ignore parsing errors
      }
    }
  }
}
