/*
 * Holds default settings for a GDB-server debug target: server enabled, an empty working directory
 * and environment, extended-mode connection, a "monitor reset" resetCommand run after load, the
 * bundled GDB debugger, DownloadType.ALWAYS and a warmUpMs of 500. getGdbServerRunParameters
 * exposes the server's parameters, working directory and environment through a read-only
 * CommonProgramRunConfigurationParameters view. jDomClone copies a target by passing it through
 * its own JDOM serialization.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.CommonProgramRunConfigurationParameters
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.execution.debugger.CLionDebuggerKind
import com.jetbrains.cidr.cpp.execution.gdbserver.DownloadType
import com.jetbrains.cidr.cpp.execution.remote.DebuggerData
import org.jdom.Element

abstract class DebugTargetParametersBase : DebugTargetParameters() {
  override val isGdbServerEnabled: Boolean = true
  override val gdbServerWorkingDirectory: String = ""
  override val gdbServerEnvironmentFile: String? = null
  override val gdbServerEnvVariables: Map<String, String> = mapOf()
  override val isGdbServerEnvPassParent: Boolean = false
  override var gdbConnectionExtendedMode: Boolean = true
  override var gdbUseConnectionCustomScript: Boolean = false
  override var gdbCustomConnectionScript: String = ""
  override var debuggerEnvVars: Map<String, String> = mapOf()
  override var isDebuggerEnvPassParent: Boolean = true
  override var resetCommand: String = "monitor reset"
  override var isResetBeforeLoad: Boolean = false
  override var isResetAfterLoad: Boolean = true
  override var debuggerData: DebuggerData = DebuggerData(CLionDebuggerKind.Bundled.GDB)
  override var downloadType: DownloadType = DownloadType.ALWAYS
  override var warmUpMs: Int = 500

  override fun getGdbServerRunParameters(project: Project): CommonProgramRunConfigurationParameters {
    return DebugTargetRunParameters(project)
  }

  /**
   * The copy is read from the first child that writeExternal adds under the temporary root, so an
   * instance that writes nothing makes children[0] throw. The ID and name are set after
   * readExternal so that they replace the serialized values and the copy does not keep the
   * source's identity.
   */
  protected fun <T : DebugTargetParameters> T.jDomClone(newInstance: T, newUniqueID: String, name: String): T {
    // Clone by writing this instance to JDOM and reading it back into the new instance
    val element = Element("root")
    writeExternal(element)
    val root = element.children[0]
    newInstance.readExternal(root)
    newInstance.uniqueID = newUniqueID
    newInstance.name = name
    return newInstance
  }

  /**
   * Each getter reads the outer property at call time, so later changes to the target show up
   * here. The working-directory, pass-parent and environment setters throw
   * UnsupportedOperationException, and setProgramParameters discards its argument.
   */
  inner class DebugTargetRunParameters(val project : Project) : CommonProgramRunConfigurationParameters {
    override fun setProgramParameters(programParameters: String?) {
    }

    override fun getProgramParameters(): String {
      return gdbServerParameters
    }

    override fun setWorkingDirectory(workingDirectory: String?) {
      throw UnsupportedOperationException()
    }

    override fun getWorkingDirectory(): String {
      return gdbServerWorkingDirectory
    }

    override fun setPassParentEnvs(passParentEnvs: Boolean) {
      throw UnsupportedOperationException()
    }

    override fun isPassParentEnvs(): Boolean {
      return isGdbServerEnvPassParent
    }

    /**
     * toMutableMap builds a new map, so a caller's edits never reach gdbServerEnvVariables.
     */
    override fun getEnvs(): MutableMap<String, String> {
      return gdbServerEnvVariables.toMutableMap()
    }

    override fun setEnvs(envs: MutableMap<String, String>) {
      throw UnsupportedOperationException()
    }
  }
}
