/*
 * Holds what an external tool's settings show about its executable, plus fill functions for each
 * detection stage: no toolchain, detecting, not found, no version, and the result of version
 * detection. Each fill function sets all six fields at once through update, which then notifies
 * the single listener, so it sees the fields change together. The setters are private, so update
 * is the only writer.
 */
package com.jetbrains.clion.ui.externaltool

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains

internal val LOG = logger<ExecutableDetectUtil>()

/**
 * What the settings of an external tool show about its executable: the toolchain it is looked for in, the full path
 * and version found, and a status text. Written on the UI thread; [listener] hears every change.
 */
class ExecutableConfigurableDetectState {
  var toolchainName: String? = null
    private set
  var executable: String? = null
    private set
  var fullPath: String? = null
    private set
  var version: String? = null
    private set
  var status: String = ""
    private set
  var isError: Boolean = false
    private set
  var listener: ((ExecutableConfigurableDetectState) -> Unit)? = null

  internal fun update(toolchainName: String?, executable: String, fullPath: String?, version: String?, status: String, isError: Boolean) {
    this.toolchainName = toolchainName
    this.executable = executable
    this.fullPath = fullPath
    this.version = version
    this.status = status
    this.isError = isError
    // The listener runs after every field is set and receives the state itself; with no listener
    // the change goes unreported.
    listener?.invoke(this)
  }

  override fun toString() = status
}

internal fun fillExecutableInformationForNoToolchain(state: ExecutableConfigurableDetectState, executable: String, name: String) =
  state.update(null, executable, null, null, ExternalToolBundle.message("external.tool.no.toolchain", name), true)

internal fun fillExecutableInformationForToolchain(state: ExecutableConfigurableDetectState, executable: String, toolchain: CPPToolchains.Toolchain) =
  state.update(toolchain.name, executable, null, null, ExternalToolBundle.message("external.tool.detecting", executable, toolchain.name), false)

internal fun fillExecutableFullPath(state: ExecutableConfigurableDetectState, executable: String, toolchain: CPPToolchains.Toolchain, name: String) =
  state.update(toolchain.name, executable, null, null, ExternalToolBundle.message("external.tool.not.found", name, executable, toolchain.name), true)

internal fun fillExecutableVersionInfo(state: ExecutableConfigurableDetectState, executable: String, toolchain: CPPToolchains.Toolchain, name: String) =
  state.update(toolchain.name, executable, null, null, ExternalToolBundle.message("external.tool.no.version", name, executable), true)

internal fun fillExecutableVersion(state: ExecutableConfigurableDetectState, executable: String, toolchain: CPPToolchains.Toolchain,
                                   versionInfo: ExecutableVersionInfo) {
  val path = versionInfo.fullPath
  val status = when {
    // With no full path, the executable name fills both the tool-name slot and the executable slot
    // of the not-found message.
    path == null -> ExternalToolBundle.message("external.tool.not.found", executable, executable, toolchain.name)
    versionInfo.version == null -> ExternalToolBundle.message("external.tool.found.no.version", path)
    else -> ExternalToolBundle.message("external.tool.found", path, versionInfo.version)
  }
  // Only a missing path counts as an error; a path without a version is still success. For
  // example, fullPath "/usr/bin/x" with a null version gives the found-no-version text and isError
  // false.
  state.update(toolchain.name, executable, path, versionInfo.version, status, path == null)
}
