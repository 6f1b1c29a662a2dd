/*
 * Describes a debug target served by any GDB server: the server command, its parameters, working
 * folder and environment, the remote string gdb connects to, and an optional console port.
 * writeExternal and readExternal send every stored setting through one shared EntityXmliser, which
 * maps properties to XML fields grouped by section. clone builds a fresh instance through
 * jDomClone, with a new name and id. createEditor hands this object to GenericDebugTargetEditor.
 */
package com.intellij.clion.embedded.execution.debugtargets.generic

import com.intellij.clion.embedded.EmbeddedBundle
import com.intellij.execution.Executor
import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.openapi.actionSystem.AnAction
import com.jetbrains.cidr.cpp.execution.gdbserver.DownloadType
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.CustomXmlizer.Companion.field
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.CustomXmlizer.Companion.utilityParameters
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetEditorBase
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParameters.Console
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParametersBase
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetType
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebuggerXmlizer
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.EntityXmliser
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.NamedDebugTargetConfigurable
import org.jdom.Element

/**
 * A debug target served by any GDB server: its program, argument line, working folder and environment are given as
 * they are, and so is the remote string gdb connects to.
 */
class GenericDebugTargetParameters : DebugTargetParametersBase() {
  /**
   * The getter runs on each access, so the label is read from the bundle every time.
   */
  override val groupName: String get() = EmbeddedBundle.message("generic")

  /**
   * A new target has the server enabled, an empty command, parameters, folder and remote string,
   * and passes the parent environment on; the exe, enabled and remote defaults given to the
   * serializer match these.
   */
  override var isGdbServerEnabled: Boolean = true
  override var gdbServerExecutable: String = ""
  override var gdbServerParameters: String = ""
  override var gdbServerWorkingDirectory: String = ""
  override var gdbServerEnvironmentFile: String? = null
  /**
   * mapOf() is empty and read-only, so a change assigns a whole new map.
   */
  override var gdbServerEnvVariables: Map<String, String> = mapOf()
  override var isGdbServerEnvPassParent: Boolean = true
  override var gdbRemoteString: String = ""
  /**
   * The console starts off with port 0, the same values the serializer is given as defaults.
   */
  override var isConsoleEnabled: Boolean = false
  override var consolePort: Int = 0

  /**
   * An enabled console reports UNDETERMINED rather than a fixed kind; a disabled one reports NONE
   * whatever its port.
   */
  override val consoleType: Console get() = if (isConsoleEnabled) Console.UNDETERMINED else Console.NONE

  override val fusDebugTargetType: DebugTargetType get() = DebugTargetType.GENERIC

  /**
   * Adds no actions: the list is left as the caller passed it.
   */
  override fun collectAdditionalActions(state: CommandLineState, processHandler: ProcessHandler, console: ExecutionConsole,
                                        actions: MutableList<in AnAction>) {}

  override fun getStartActionText(executor: Executor, configuration: RunConfiguration): String? = null

  /**
   * The copy starts from a new instance; jDomClone takes the new id before the name, the reverse
   * of this method's order.
   */
  override fun clone(name: String, newUniqueID: String): GenericDebugTargetParameters =
    jDomClone(GenericDebugTargetParameters(), newUniqueID, name)

  override fun createEditor(parent: NamedDebugTargetConfigurable, newItem: Boolean): DebugTargetEditorBase =
    GenericDebugTargetEditor(parent, this, newItem)

  /**
   * Writes the settings into a new generic-debug-target child of parentElement and returns that
   * child, not the parent.
   */
  override fun writeExternal(parentElement: Element): Element {
    val element = Element("generic-debug-target")
    serializer.serialize(this, element)
    parentElement.addContent(element)
    return element
  }

  /**
   * Reads through the same serializer that writeExternal uses, so a field added to its map is both
   * saved and loaded.
   */
  override fun readExternal(element: Element) {
    serializer.deserialize(element, this)
  }

  companion object {
    /**
     * One serializer is shared by all instances. Each key names a section: the empty key holds
     * name and uniqueID. The debugger section passes null where gdbserver passes its parameters.
     * The values after a property are the defaults given for it, such as "monitor reset" for the
     * reset command and true for reset after load and for extended remote.
     */
    private val serializer = EntityXmliser<GenericDebugTargetParameters>(mapOf(
      "" to arrayOf(
        field("name", GenericDebugTargetParameters::name),
        field("uniqueID", GenericDebugTargetParameters::uniqueID)
      ),
      "debugger" to utilityParameters(
        GenericDebugTargetParameters::debuggerWorkingDir,
        null,
        GenericDebugTargetParameters::debuggerEnvVars,
        GenericDebugTargetParameters::isDebuggerEnvPassParent,
        DebuggerXmlizer(GenericDebugTargetParameters::debuggerData)
      ),
      "gdbserver" to utilityParameters(
        GenericDebugTargetParameters::gdbServerWorkingDirectory,
        GenericDebugTargetParameters::gdbServerParameters,
        GenericDebugTargetParameters::gdbServerEnvVariables,
        GenericDebugTargetParameters::isGdbServerEnvPassParent,
        field("exe", GenericDebugTargetParameters::gdbServerExecutable, ""),
        field("enabled", GenericDebugTargetParameters::isGdbServerEnabled, true)
      ),
      "console" to arrayOf(
        field("enabled", GenericDebugTargetParameters::isConsoleEnabled, false),
        field("port", GenericDebugTargetParameters::consolePort, 0)
      ),
      "target" to arrayOf(
        field("download-type", GenericDebugTargetParameters::downloadType, DownloadType.ALWAYS),
        field("reset-command", GenericDebugTargetParameters::resetCommand, "monitor reset"),
        field("reset-before", GenericDebugTargetParameters::isResetBeforeLoad, false),
        field("reset-after", GenericDebugTargetParameters::isResetAfterLoad, true)
      ),
      "connection" to arrayOf(
        field("extended-remote", GenericDebugTargetParameters::gdbConnectionExtendedMode, true),
        field("use-custom-script", GenericDebugTargetParameters::gdbUseConnectionCustomScript, false),
        field("remote", GenericDebugTargetParameters::gdbRemoteString, ""),
        field("custom-script", GenericDebugTargetParameters::gdbCustomConnectionScript, ""),
        field("warmup-ms", GenericDebugTargetParameters::warmUpMs, 0)
      )
    ))
  }
}
