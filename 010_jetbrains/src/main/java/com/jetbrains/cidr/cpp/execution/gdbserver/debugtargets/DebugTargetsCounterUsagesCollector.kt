/*
 * Records usage statistics for debug targets: debug server starts and stops, debugger sessions,
 * uploads, help and validate runs of a debug server, and console connections. Each start method
 * builds a ProcessFusData from the project and the start-time field values, logs the start event
 * with that data and returns the object. The caller passes that object to the matching stop or
 * finished method, which adds elapsed time and outcome fields and logs the closing event. Debugger
 * and CPU kinds come from the configured debugger, and the server kind comes from its command line
 * through GDBServerType.detect.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventFields.Boolean
import com.intellij.internal.statistic.eventLog.events.EventFields.Enum
import com.intellij.internal.statistic.eventLog.events.EventFields.Int
import com.intellij.internal.statistic.eventLog.events.EventFields.Long
import com.intellij.internal.statistic.eventLog.events.VarargEventId
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.execution.debugger.CLionDebuggerKind
import com.jetbrains.cidr.cpp.execution.debugger.CLionDebuggerKind.Bundled
import com.jetbrains.cidr.cpp.execution.debugger.CLionDebuggerKind.Custom

@Suppress("EnumEntryName")
object DebugTargetsCounterUsagesCollector: CounterUsagesCollector() {
  /**
   * Every event below is registered on this group, so the group id, its version and the registered
   * field lists together describe what may be logged.
   */
  private val GROUP = EventLogGroup("cidr.debug.servers", 1)

  /**
   * Bundled debuggers are always reported as SUPPORTED_BY_BUNDLED. Only custom and toolchain GDB
   * paths are classified by name into the other values.
   */
  enum class CpuType {
    UNDETERMINED,
    UNDETERMINED_MULTIARCH,
    SUPPORTED_BY_BUNDLED,
    RISCV, RISCV32, RISCV64,
    XTENSA,
    ARM, AARCH64
  }

  enum class DebuggerType {
    BUNDLED_GDB, BUNDLED_LLDB, TOOLCHAIN, CUSTOM;

    companion object {
      /**
       * Because the when is used as an expression, every debugger kind needs a branch here, and
       * each branch decides both reported values in one call.
       */
      fun detect(kind: CLionDebuggerKind): Pair<DebuggerType, CpuType> {
        return when (kind) {
          is Bundled.GDB -> BUNDLED_GDB to CpuType.SUPPORTED_BY_BUNDLED
          is Bundled.LLDB -> BUNDLED_LLDB to CpuType.SUPPORTED_BY_BUNDLED
          is Custom.AdHocSpecified -> CUSTOM to cpuTypeFromGdbName(kind.path)
          is Custom.ToolchainOriginated -> TOOLCHAIN to cpuTypeFromGdbName(kind.toolchain
                                                                             .debugger
                                                                             .gdbExecutablePath)
        }
      }

      // More specific names are checked before the generic ones they contain (e.g. "riscv32" before "riscv")
      private fun cpuTypeFromGdbName(path: String?): CpuType {
        // A missing debugger path cannot be classified.
        if (path == null) {
          return CpuType.UNDETERMINED
        }
        val shortName = shortLowercaseName(path)
        // An executable whose short name lacks gdb is never classified, even if the name mentions
        // an architecture.
        if (!shortName.contains("gdb")) {
          return CpuType.UNDETERMINED
        }
        // This is checked before any architecture, so a short name such as gdb-multiarch-riscv
        // gives UNDETERMINED_MULTIARCH, not RISCV.
        if (shortName.contains("multiarch")) {
          return CpuType.UNDETERMINED_MULTIARCH
        }
        if (shortName.contains("riscv32")) {
          return CpuType.RISCV32
        }
        if (shortName.contains("riscv64")) {
          return CpuType.RISCV64
        }
        if (shortName.contains("riscv")) {
          return CpuType.RISCV
        }
        if (shortName.contains("xtensa")) {
          return CpuType.XTENSA
        }
        // aarch64 does not contain arm, so testing arm first does not hide AARCH64. For example,
        // arm-none-eabi-gdb gives ARM and aarch64-elf-gdb gives AARCH64.
        if (shortName.contains("arm")) {
          return CpuType.ARM
        }
        if (shortName.contains("aarch64")) {
          return CpuType.AARCH64
        }
        return CpuType.UNDETERMINED
      }
    }
  }

  /**
   * Help and validate runs record only the server kind, under the same gdbserver_type key that
   * GDB_SERVER_TYPE uses.
   */
  private val DEBUG_TARGET_HELP_RUN = GROUP.registerEvent("help.run", EventFields.Enum("gdbserver_type", GDBServerType::class.java))
  private val DEBUG_TARGET_VALIDATE_RUN = GROUP.registerEvent("validate.run", EventFields.Enum("gdbserver_type", GDBServerType::class.java))

  /**
   * These field instances are shared across events, so the start event and its closing event
   * report values under identical keys.
   */
  private val TYPE = Enum("type", DebugTargetType::class.java)
  private val GDB_SERVER_TYPE = Enum("gdbserver_type", GDBServerType::class.java)
  private val CONSOLE_TYPE = Enum("console_type", DebugTargetParameters.Console::class.java)
  private val GDB_TYPE = Enum("gdb_type", DebuggerType::class.java)
  private val CPU_TYPE = Enum("cpu_type", CpuType::class.java)
  private val GDB_SERVER_ENABLED = Boolean("gdbserver_enabled")
  private val CUSTOM_SCRIPT_ENABLED = Boolean("custom_script_enabled")
  private val PERSISTENT_SESSION = Boolean("persistent_session")
  private val WARMUP_MS = Int("warmup_ms")

  /**
   * Outcome fields are added only by the closing events, never at start.
   */
  private val PROCESS_SUCCESS = Boolean("success")
  private val PROCESS_EXIT_CODE = Int("exit_code")
  private val PROCESS_ELAPSED_MS = Long("elapsed_time")

  private val DEBUG_TARGET_START = GROUP.registerVarargEvent(
    "gdbserver.start", "Debug server is started",
    TYPE, GDB_SERVER_TYPE, CONSOLE_TYPE, PERSISTENT_SESSION, WARMUP_MS,
  )
  /**
   * The field list repeats DEBUG_TARGET_START's and adds elapsed time and exit code, because
   * stopDebugTarget logs the stored start data plus those two values.
   */
  private val DEBUG_TARGET_STOP = GROUP.registerVarargEvent(
    "gdbserver.stop",
    TYPE, GDB_SERVER_TYPE, CONSOLE_TYPE, PERSISTENT_SESSION, WARMUP_MS, PROCESS_ELAPSED_MS, PROCESS_EXIT_CODE,
  )

  private val DEBUGGER_START = GROUP.registerVarargEvent(
    "debugger.start", "Debugger is started using non-native debug server",
    TYPE, GDB_TYPE, CPU_TYPE, GDB_SERVER_ENABLED, CUSTOM_SCRIPT_ENABLED,
  )
  /**
   * The fields are the debugger start fields plus elapsed time, matching what stopDebugger
   * appends.
   */
  private val DEBUGGER_FINISHED = GROUP.registerVarargEvent(
    "debugger.finished",
    TYPE, GDB_TYPE, CPU_TYPE, GDB_SERVER_ENABLED, CUSTOM_SCRIPT_ENABLED, PROCESS_ELAPSED_MS,
  )

  private val UPLOAD_START = GROUP.registerVarargEvent("upload.start", TYPE, GDB_TYPE, CPU_TYPE, CUSTOM_SCRIPT_ENABLED)
  private val UPLOAD_FINISHED = GROUP.registerVarargEvent(
    "upload.finished",
    TYPE, GDB_TYPE, CPU_TYPE, CUSTOM_SCRIPT_ENABLED, PROCESS_SUCCESS, PROCESS_EXIT_CODE, PROCESS_ELAPSED_MS,
  )

  private val CONSOLE_CONNECT = GROUP.registerEvent("mcu.console.connect", EventFields.Boolean("success"))

  override fun getGroup() = GROUP

  fun runValidateGdbServer(project: Project, cmdLine: GeneralCommandLine) {
    DEBUG_TARGET_VALIDATE_RUN.log(project, GDBServerType.detect(cmdLine))
  }

  fun runHelpGdbServer(project: Project, cmdLine: GeneralCommandLine) {
    DEBUG_TARGET_HELP_RUN.log(project, GDBServerType.detect(cmdLine))
  }


  fun startDebugTarget(project: Project,
                       parameters: DebugTargetParameters,
                       gdbServerCommandLine: GeneralCommandLine): ProcessFusData {
    // The values are kept in ProcessFusData so that the stop event reports exactly what was logged
    // at start, even if the parameters change later.
    val fusData = ProcessFusData(project, listOf(
      TYPE with parameters.fusDebugTargetType,
      GDB_SERVER_TYPE with GDBServerType.detect(gdbServerCommandLine),
      CONSOLE_TYPE with parameters.consoleType,
      PERSISTENT_SESSION with parameters.gdbConnectionExtendedMode,
      WARMUP_MS with parameters.warmUpMs))
    DEBUG_TARGET_START.log(project, fusData.data)
    return fusData
  }

  fun stopDebugTarget(fusData: ProcessFusData, exitCode: Int) {
    // Elapsed time is wall-clock milliseconds since fusData.startTime. For example, a startTime of
    // 10000 and a current time of 12500 log 2500.
    DEBUG_TARGET_STOP.log(fusData.project, fusData.data +
      (PROCESS_ELAPSED_MS with System.currentTimeMillis() - fusData.startTime) +
      (PROCESS_EXIT_CODE with exitCode))
  }

  /**
   * Debugger and upload starts share this method, so both build the same base data and differ only
   * in which start event is logged.
   */
  private fun startDebuggerOrUpload(event: VarargEventId, project: Project, parameters: DebugTargetParameters): ProcessFusData {
    val (debuggerType, cpuType) = DebuggerType.detect(parameters.debuggerData.kind)
    val fusPairs = listOf(
      TYPE with parameters.fusDebugTargetType,
      GDB_TYPE with debuggerType,
      CPU_TYPE with cpuType,
      GDB_SERVER_ENABLED with parameters.isGdbServerEnabled,
      CUSTOM_SCRIPT_ENABLED with parameters.gdbUseConnectionCustomScript)
    val fusData = ProcessFusData(project, fusPairs)
    event.log(project, fusData.data)
    return fusData
  }

  fun startDebugger(project: Project, parameters: DebugTargetParameters): ProcessFusData {
    return startDebuggerOrUpload(DEBUGGER_START, project, parameters)
  }

  fun startUpload(project: Project, parameters: DebugTargetParameters): ProcessFusData {
    return startDebuggerOrUpload(UPLOAD_START, project, parameters)
  }

  fun uploadFinished(fusData: ProcessFusData?,
                     success: Boolean,
                     exitCode: Int) {
    // A null fusData logs nothing, so an upload whose start was not recorded produces no finished
    // event.
    if (fusData != null) {
      UPLOAD_FINISHED.log(fusData.project,
                          fusData.data +
                          (PROCESS_SUCCESS with success) +
                          (PROCESS_EXIT_CODE with exitCode) +
                          (PROCESS_ELAPSED_MS with System.currentTimeMillis() - fusData.startTime))
    }
  }

  fun stopDebugger(fusData: ProcessFusData) {
    // Unlike uploadFinished, this requires non-null data and adds only the elapsed time.
    DEBUGGER_FINISHED.log(fusData.project, fusData.data + (PROCESS_ELAPSED_MS with System.currentTimeMillis() - fusData.startTime))
  }

  fun consoleConnect(project: Project, success: Boolean) {
    CONSOLE_CONNECT.log(project, success)
  }
}
