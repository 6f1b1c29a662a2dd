// Stand-in for the C/C++ debugger's GDB driver: it talks GDB/MI to a running gdb (through its process handler), sends
// numbered commands, waits for their result records and follows the target's state from the async records.
package com.jetbrains.cidr.execution.debugger.backend.gdb

import com.intellij.execution.ExecutionException
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.openapi.util.Key
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriver
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

open class GDBDriver(val processHandler: ProcessHandler) : DebuggerDriver() {
  private val nextToken = AtomicLong(1)
  private val pending = ConcurrentHashMap<Long, CompletableFuture<GDBResponse.ResultRecord>>()
  private val buffer = StringBuilder()
  val console = StringBuffer()

  init {
    processHandler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        if (outputType != ProcessOutputTypes.STDOUT) return
        synchronized(buffer) {
          buffer.append(event.text)
          while (true) {
            val end = buffer.indexOf("\n").takeIf { it >= 0 } ?: break
            val line = buffer.substring(0, end).trim()
            buffer.delete(0, end + 1)
            if (line.isNotEmpty() && line != "(gdb)") handle(line)
          }
        }
      }

      override fun processTerminated(event: ProcessEvent) {
        state = TargetState.EXITED
        pending.values.forEach { it.completeExceptionally(ExecutionException("gdb exited")) }
      }
    })
  }

  private fun handle(line: String) {
    val record = try { GDBResponse.parse(line) } catch (e: IllegalArgumentException) { return }
    when (record) {
      is GDBResponse.StreamRecord -> console.append(record.text)
      is GDBResponse.ResultRecord -> {
        if (record.type == GDBResponse.ResultRecord.Type.running) state = TargetState.RUNNING
        if (record.type == GDBResponse.ResultRecord.Type.connected && state == TargetState.NOT_LOADED) state = TargetState.SUSPENDED
        record.token?.let { pending.remove(it)?.complete(record) }
      }
      is GDBResponse.AsyncRecord -> when (record.className) {
        "stopped" -> state = if (record.resultList.getString("reason")?.startsWith("exited") == true) TargetState.EXITED else TargetState.SUSPENDED
        "running" -> state = TargetState.RUNNING
        "thread-group-exited" -> state = TargetState.EXITED
      }
    }
  }

  /** Sends one MI (or console) command and waits for its result; an error result throws. */
  @JvmOverloads
  fun executeCommand(command: String, timeoutSeconds: Long = 60): GDBResponse.ResultRecord {
    val token = nextToken.getAndIncrement()
    val future = CompletableFuture<GDBResponse.ResultRecord>()
    pending[token] = future
    val input = processHandler.processInput ?: throw ExecutionException("gdb takes no input")
    synchronized(input) {
      input.write("$token$command\n".toByteArray())
      input.flush()
    }
    val result = future.get(timeoutSeconds, TimeUnit.SECONDS)
    if (result.type == GDBResponse.ResultRecord.Type.error) throw ExecutionException(result.resultList.getString("msg") ?: result.toString())
    return result
  }

  /** Runs a console command, interrupting the target first while it runs. */
  fun interruptAndExecuteConsole(command: String): GDBResponse.ResultRecord {
    if (state == TargetState.RUNNING) interrupt()
    return executeCommand("-interpreter-exec console ${stringify(command)}")
  }

  override fun interrupt(): Boolean {
    executeCommand("-exec-interrupt")
    return true
  }

  override fun stepInto(forceStepIntoFramesWithNoDebugInfo: Boolean, ignoreFilters: Boolean) {
    executeCommand(if (forceStepIntoFramesWithNoDebugInfo) "-exec-step-instruction" else "-exec-step")
  }
}
