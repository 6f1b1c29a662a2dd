/*
 * Debug target backed by DebugTargetParameters, whose name, group and start action text it
 * exposes.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.execution.CidrCommandLineState
import icons.ClionExecutionIcons
import javax.swing.Icon

/**
 * A configured debug target: runs and debugs go through its GDB server (DebugTargetLauncher).
 */
class GenericDebugTarget(val project: Project, val parameters: DebugTargetParameters) : DebugTarget(parameters.uniqueID) {
  override val displayName: String get() = parameters.name
  override val groupName: String get() = parameters.groupName
  override val icon: Icon get() = ClionExecutionIcons.DebugTargetController

  /**
   * Builds a new state whose launcher is a DebugTargetLauncher wrapping the original state. It
   * copies the console builder and runner settings so the run keeps its console setup and runner
   * options.
   */
  override fun modifyCommandLineState(state: CidrCommandLineState, env: ExecutionEnvironment): CidrCommandLineState =
    CidrCommandLineState(env, DebugTargetLauncher(state, env, parameters)).also {
      it.consoleBuilder = state.consoleBuilder
      it.runnerSettings = state.runnerSettings
    }

  /**
   * Delegated to the parameters and may be null.
   */
  override fun getStartActionText(executor: Executor, configuration: RunConfiguration): String? =
    parameters.getStartActionText(executor, configuration)
}
