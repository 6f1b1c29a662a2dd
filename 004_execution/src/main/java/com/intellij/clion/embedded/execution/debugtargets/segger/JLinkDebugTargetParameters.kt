/*
 * Holds the settings for debugging through a J-Link GDB server and turns them into the server
 * command line, the GDB remote address, extra GDB connection commands, persisted XML and a generic
 * debug-target copy. The mutable properties are the only state. The editor changes them, and the
 * derived getters read them again on every access, so each launch sees the current values.
 * writeExternal and readExternal both go through the single serializer in the companion object,
 * which also gives each stored field its default. clone hands a fresh instance to jDomClone
 * together with the new id and name.
 */
package com.intellij.clion.embedded.execution.debugtargets.segger

import com.intellij.clion.embedded.EmbeddedBundle.message
import com.intellij.clion.embedded.execution.custom.RESET_COMMAND
import com.intellij.clion.embedded.execution.debugtargets.generic.GenericDebugTargetParameters
import com.intellij.clion.embedded.execution.wizard.GdbWizardOptions.Companion.TransportInterface
import com.intellij.execution.Executor
import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.cidr.cpp.execution.gdbserver.DownloadType
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.CustomXmlizer.Companion.field
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.CustomXmlizer.Companion.utilityParameters
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetEditorBase
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParameters
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParameters.Console
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParametersBase
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetType
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebuggerXmlizer
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.EntityXmliser
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.ExportableToGenericDebugTarget
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.NamedDebugTargetConfigurable
import org.jdom.Element

class JLinkDebugTargetParameters : DebugTargetParametersBase(), ExportableToGenericDebugTarget {
  override val groupName: String get() = message("segger.jlink")
  /**
   * Only Console.NONE counts as disabled, so semihosting, SWO and RTT all open a console on
   * consolePort.
   */
  override val isConsoleEnabled get() = consoleType != Console.NONE

  override var gdbServerExecutable: String = ""
  override var isDebuggerEnvPassParent: Boolean = true
  override var consolePort: Int = 2334

  /**
   * Follows gdbServerPort, so with the default 4444 GDB connects to "tcp:localhost:4444" and the
   * server must run on the same machine.
   */
  override val gdbRemoteString get() = "tcp:localhost:$gdbServerPort"

  override var isResetAfterLoad: Boolean = true
  var gdbServerPort: Int = 4444

  var device: String = ""
  /**
   * Kept as text and passed unchanged after "-speed", so any value entered here reaches the server
   * without being checked.
   */
  var frequency: String = "8000"
  var interfaceType: TransportInterface = TransportInterface.SWD
  override var consoleType: Console = Console.NONE

  var swoCpuFreq: Int = 0
  var swoFreq: Int = 0
  /**
   * A bit mask that prepareConnectionScript prints in uppercase hex, so 255u becomes "0xFF" in the
   * SWO command.
   */
  var swoPortMask: UInt = 1u

  /**
   * Rebuilt on every read and joined with single spaces. With Console.NONE the last entry is an
   * empty string, so the result ends with a trailing space. An empty device still produces
   * "-device " followed by the next option. Extended-remote mode selects "-nosinglerun" and normal
   * mode selects "-singlerun".
   */
  override val gdbServerParameters: String
    get() = listOf(
      /* nogui         */ "-nogui",
      /* interface  */ "-select USB -halt",
      /* device        */ "-device ${device}",
      /* transport     */ "-if ${interfaceType}",
      /* no IR         */ "-noir",
      /* gdb port      */ "-port ${gdbServerPort}",
      /* speed         */ "-speed ${frequency}",
      /* single mode   */ if (gdbConnectionExtendedMode) "-nosinglerun" else "-singlerun",
      /* console port  */when (consoleType) {
                            // Semihosting and SWO both use the plain telnet port flag. RTT uses
                            // its own flag but gets the same consolePort value, so only one
                            // console port is ever passed.
                            Console.SEMIHOSTING,
                            Console.SWO -> "-telnetport $consolePort"

                            Console.RTT -> "-RTTTelnetPort $consolePort"
                            else        -> ""
                          }
    ).joinToString(" ")

  override val fusDebugTargetType get() = DebugTargetType.SEGGER

  override fun writeExternal(parentElement: Element): Element {
    // Stored as a new child of parentElement, and the child is returned so the caller can add to
    // it.
    val element = Element("jlink-debug-target")
    serializer.serialize(this, element)
    parentElement.addContent(element)
    return element
  }

  override fun readExternal(element: Element) {
    serializer.deserialize(element, this)
  }

  override fun collectAdditionalActions(state: CommandLineState,
                                        processHandler: ProcessHandler,
                                        console: ExecutionConsole,
                                        actions: MutableList<in AnAction>) {

    // The reset action is found by its id. The trimmed reset command is stored on the process
    // handler under RESET_COMMAND so the action can read it for this process. If the action is not
    // registered, an error is logged and no action is added.
    ActionManager.getInstance().getAction("intellij.clion.embedded.mcu.reset")?.let {
      val command = resetCommand.trim()
      processHandler.putUserData(RESET_COMMAND, command)
      actions += it
    } ?: Logger.getInstance(JLinkDebugTargetParameters::class.java).error("MCU Reset Action not found")
  }

  /**
   * Only the "Run" and "Debug" executor ids get a tooltip naming the configuration and device; any
   * other executor gets null.
   */
  override fun getStartActionText(executor: Executor, configuration: RunConfiguration): String? = when (executor.id) {
    "Run"   -> message("run.tooltip.jlink", configuration.name, device)
    "Debug" -> message("debug.tooltip.jlink", configuration.name, device)
    else    -> null
  }

  /**
   * Copies through jDomClone into a fresh instance, so every field the serializer handles carries
   * over, with the new id and name applied.
   */
  override fun clone(name: String, newUniqueID: String): JLinkDebugTargetParameters = jDomClone(JLinkDebugTargetParameters(), newUniqueID, name)

  override fun createEditor(parent: NamedDebugTargetConfigurable, newItem: Boolean): DebugTargetEditorBase =
    JLinkDebugTargetEditor(parent, this, newItem)

  /**
   * Adds commands only for semihosting and SWO. For example, swoCpuFreq 72000000, swoFreq 2000000
   * and mask 1u give "monitor SWO EnableTarget 72000000 2000000 0x1 0". RTT needs no script line
   * because it is set by a server flag.
   */
  override fun prepareConnectionScript(script: MutableList<String>) {
    when (consoleType) {
      Console.SEMIHOSTING -> script += "monitor semihosting enable"
      Console.SWO -> {
        val portMask = swoPortMask.toString(16).uppercase()
        script += "monitor SWO EnableTarget $swoCpuFreq $swoFreq 0x${portMask} 0"
      }
      else -> {}
    }
  }

  /**
   * Derived values such as gdbServerParameters and gdbRemoteString are copied as fixed strings, so
   * device, frequency and port changes made here later do not reach the copy. The environment maps
   * are copied with toMap, so the two targets do not share one map.
   */
  override fun exportToGenericDebugTargetParameters(): DebugTargetParameters = GenericDebugTargetParameters().also { g ->
    g.name = name
    g.debuggerData = ExportableToGenericDebugTarget.copyDebuggerData(debuggerData)
    g.debuggerWorkingDir = debuggerWorkingDir
    g.debuggerEnvVars = debuggerEnvVars.toMap()
    g.isDebuggerEnvPassParent = isDebuggerEnvPassParent
    g.isGdbServerEnabled = isGdbServerEnabled
    g.gdbServerExecutable = gdbServerExecutable
    g.gdbServerWorkingDirectory = gdbServerWorkingDirectory
    g.gdbServerEnvVariables = gdbServerEnvVariables.toMap()
    g.gdbServerEnvironmentFile = gdbServerEnvironmentFile
    g.isGdbServerEnvPassParent = isGdbServerEnvPassParent
    g.gdbServerParameters = gdbServerParameters
    g.isConsoleEnabled = isConsoleEnabled
    g.consolePort = consolePort
    g.downloadType = downloadType
    g.resetCommand = resetCommand
    g.isResetBeforeLoad = isResetBeforeLoad
    g.isResetAfterLoad = isResetAfterLoad
    g.gdbRemoteString = gdbRemoteString
    g.gdbConnectionExtendedMode = gdbConnectionExtendedMode
    g.gdbCustomConnectionScript = gdbCustomConnectionScript
    g.gdbUseConnectionCustomScript = gdbUseConnectionCustomScript
    g.warmUpMs = warmUpMs
  }

  companion object {
    /**
     * Groups the fields under named sections. Where a third argument is given, it is the default
     * for that field. The console and connection ports default to -1 here, while the property
     * initialisers use 2334 and 4444.
     */
    private val serializer = EntityXmliser<JLinkDebugTargetParameters>(mapOf(
      "" to arrayOf(
        field("name", JLinkDebugTargetParameters::name),
        field("uniqueID", JLinkDebugTargetParameters::uniqueID)
      ),
      "debugger" to utilityParameters(
        JLinkDebugTargetParameters::debuggerWorkingDir,
        null,
        JLinkDebugTargetParameters::debuggerEnvVars,
        JLinkDebugTargetParameters::isDebuggerEnvPassParent,
        DebuggerXmlizer(JLinkDebugTargetParameters::debuggerData)
      ),
      "gdbserver" to arrayOf(
        field("exe", JLinkDebugTargetParameters::gdbServerExecutable)
      ),
      "console" to arrayOf(
        field("port", JLinkDebugTargetParameters::consolePort, -1),
        field("type", JLinkDebugTargetParameters::consoleType, Console.NONE)
      ),
      "target" to arrayOf(
        field("device", JLinkDebugTargetParameters::device, ""),
        field("download-type", JLinkDebugTargetParameters::downloadType, DownloadType.ALWAYS),
        field("reset-command", JLinkDebugTargetParameters::resetCommand, "monitor reset"),
        field("reset-before", JLinkDebugTargetParameters::isResetBeforeLoad, true),
        field("reset-after", JLinkDebugTargetParameters::isResetAfterLoad, true),
        field("interface", JLinkDebugTargetParameters::interfaceType, TransportInterface.SWD),
        field("frequency", JLinkDebugTargetParameters::frequency, "8000")
      ),
      "connection" to arrayOf(
        field("extended-remote", JLinkDebugTargetParameters::gdbConnectionExtendedMode, true),
        field("use-custom-script", JLinkDebugTargetParameters::gdbUseConnectionCustomScript, false),
        field("port", JLinkDebugTargetParameters::gdbServerPort, -1),
        field("custom-script", JLinkDebugTargetParameters::gdbCustomConnectionScript),
        field("warmup-ms", JLinkDebugTargetParameters::warmUpMs, 0)
      ),
      "swo" to arrayOf(
        field("cpu-freq", JLinkDebugTargetParameters::swoCpuFreq, 0),
        field("freq", JLinkDebugTargetParameters::swoFreq, 0),
        field("port-mask", JLinkDebugTargetParameters::swoPortMask, 1u)
      )
    ))
  }
}
