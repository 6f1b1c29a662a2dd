/*
 * Abstract description of one debug target. It holds the gdb server launch settings, remote
 * connection options, debugger environment, console, download and reset choices. Subclasses supply
 * these values and build the editor, copies, extra run actions and XML persistence through
 * readExternal and writeExternal. Identity rests only on the concrete class and uniqueID, so two
 * targets with different names or settings but the same ID compare equal.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.CommonProgramRunConfigurationParameters
import com.intellij.execution.Executor
import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.execution.gdbserver.DownloadType
import com.jetbrains.cidr.cpp.execution.remote.DebuggerData
import org.jdom.Element
import org.jetbrains.annotations.Nls
import java.util.UUID

abstract class DebugTargetParameters {
  var name: String = ""

  /**
   * Each new instance gets a fresh random ID, and equals and hashCode depend on it.
   */
  var uniqueID: String = UUID.randomUUID().toString()

  enum class Console { NONE, UNDETERMINED, RTT, SEMIHOSTING, SWO, UART }

  abstract @get:Nls val groupName: String

  /**
   * Defaults to true; subclasses can override it.
   */
  open val isGdbServerEnabled: Boolean = true

  abstract val gdbServerExecutable: String
  abstract val gdbServerParameters: String
  abstract val gdbServerEnvironmentFile: String?
  abstract val gdbServerEnvVariables: Map<String, String>
  abstract val isGdbServerEnvPassParent: Boolean
  open val gdbServerWorkingDirectory: String = ""

  abstract val gdbConnectionExtendedMode: Boolean
  abstract val gdbUseConnectionCustomScript: Boolean
  abstract val gdbRemoteString: String
  abstract val gdbCustomConnectionScript: String
  /**
   * Empty by default; subclasses can add lines to the connection script list passed in.
   */
  open fun prepareConnectionScript(script: MutableList<String>) {}

  abstract val debuggerEnvVars: Map<String, String>
  abstract val isDebuggerEnvPassParent: Boolean
  abstract val debuggerData: DebuggerData
  var debuggerWorkingDir: String = ""

  abstract val isConsoleEnabled: Boolean
  abstract val consolePort: Int

  abstract val downloadType: DownloadType

  abstract val warmUpMs: Int

  abstract val resetCommand: String
  abstract var isResetBeforeLoad: Boolean
  abstract val isResetAfterLoad: Boolean

  abstract fun collectAdditionalActions(state: CommandLineState, processHandler: ProcessHandler, console: ExecutionConsole, actions: MutableList<in AnAction>)
  /**
   * The caller supplies both the copy's name and its ID.
   */
  abstract fun clone(name: String, newUniqueID: String): DebugTargetParameters
  abstract fun createEditor(parent: NamedDebugTargetConfigurable, newItem: Boolean): DebugTargetEditorBase
  abstract fun getGdbServerRunParameters(project: Project): CommonProgramRunConfigurationParameters
  abstract fun getStartActionText(executor: Executor, configuration: RunConfiguration): @Nls String?

  abstract val consoleType: Console

  abstract val fusDebugTargetType: DebugTargetType

  /**
   * Equal only when both objects have the same runtime class and the same uniqueID; name and all
   * other settings are ignored.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as DebugTargetParameters
    return uniqueID == other.uniqueID
  }

  /**
   * Uses the same uniqueID as equals, so equal targets hash alike.
   */
  override fun hashCode(): Int = uniqueID.hashCode()

  abstract fun readExternal(element: Element)
  /**
   * Writes this target's settings and returns the element it produced.
   */
  abstract fun writeExternal(parentElement: Element): Element
}
