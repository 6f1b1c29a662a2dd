/*
 * Runs as a `Checker` in three steps. First it clears the status field and snapshots the panel's
 * tool set on the UI thread. It then searches for `make` and the tool set's C compiler off that
 * thread. Finally it shows either both paths with an OK icon or the list of missing tools with an
 * error icon.
 */
package com.jetbrains.cidr.cpp.toolchains.ui

import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.cidr.cpp.ToolchainsBundle
import com.jetbrains.cidr.cpp.toolchains.CPPToolSet
import com.jetbrains.cidr.cpp.toolchains.Checker
import com.jetbrains.cidr.cpp.ui.ERROR_ICON
import com.jetbrains.cidr.cpp.ui.OK_ICON
import java.io.File
import javax.swing.Icon

/** Checks that the tools CMake builds with are there: the build tool (make) and the tool set's C compiler. */
class CMakeToolsStateChecker(private val panel: ToolchainPanel, private val field: SimpleColoredComponent)
  : Checker<CMakeToolsStateChecker.State>("cmake tools state checker") {

  /**
   * Written by the background step and read by the UI step, one instance per run.
   */
  class State(val toolSet: CPPToolSet) {
    var buildTool: File? = null
    var cCompiler: File? = null
  }

  override fun prepareOnAWT(): State {
    field.clear()
    return State(CPPToolSet(panel.toolSetKind, panel.selectedToolSetPath))
  }

  override fun runInBackground(state: State) {
    state.buildTool = find("make", state.toolSet)
    // A compiler given as an absolute, executable path is used as it is; otherwise it is searched
    // for like `make`.
    state.cCompiler = File(state.toolSet.cCompiler).takeIf { it.isAbsolute && it.canExecute() } ?: find(state.toolSet.cCompiler, state.toolSet)
  }

  override fun applyOnAWT(state: State) {
    // Names of the missing tools in order, build tool first; an empty list means both were found.
    val missing = listOfNotNull(
      ToolchainsBundle.message("cpp.toolchains.build.tool").takeIf { state.buildTool == null },
      ToolchainsBundle.message("cpp.toolchains.c.compiler").takeIf { state.cCompiler == null },
    )
    if (missing.isEmpty()) {
      field.setIcon(OK_ICON)
      // Both paths are non-null here, since neither name went into the missing list.
      field.append(ToolchainsBundle.message("cpp.toolchains.tools.found", state.buildTool!!.path, state.cCompiler!!.path), SimpleTextAttributes.REGULAR_ATTRIBUTES)
    }
    else {
      field.setIcon(ERROR_ICON)
      field.append(ToolchainsBundle.message("cpp.toolchains.tools.not.found", missing.joinToString(", ")), SimpleTextAttributes.ERROR_ATTRIBUTES)
    }
  }

  override fun setProgressIcon(icon: Icon?) {
    // Shows the progress icon during the check; `Checker` clears it before the result step sets
    // the OK or error icon.
    field.icon = icon
  }

  /** The tool in the tool set's `bin` folder first, then on PATH. */
  private fun find(name: String, toolSet: CPPToolSet): File? {
    // An empty home counts as no home, so only PATH is searched.
    val home = toolSet.home?.takeIf { it.isNotEmpty() }
    // Only the file name is looked up in the `bin` folder; with home "/opt/gcc", "make" is
    // searched in "/opt/gcc/bin".
    val inHome = home?.let { PathEnvironmentVariableUtil.findInPath(File(name).name, File(it, "bin").path, null) }
    return inHome ?: PathEnvironmentVariableUtil.findInPath(name)
  }
}
