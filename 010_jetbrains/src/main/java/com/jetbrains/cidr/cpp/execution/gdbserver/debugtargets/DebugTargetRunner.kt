/*
 * Lets the project's selected debug target reshape CLion command-line launches. canRun declines
 * when no DebugTargetService can be reached or the native target is selected. doExecute passes a
 * CidrCommandLineState through the target's modifyCommandLineState before the normal CLionRunner
 * execution. The start-action text comes from the target when it supplies one.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.components.service
import com.jetbrains.cidr.cpp.execution.CLionRunner
import com.jetbrains.cidr.execution.CidrCommandLineState

class DebugTargetRunner : CLionRunner() {

  override fun getRunnerId(): String {
    return "DebugTargetsRunner"
  }

  override fun canRun(executorId: String, profile: RunProfile): Boolean {
    // A profile that is not a RunConfiguration, or that has no project, is refused before the
    // service is queried.
    val config = profile as? RunConfiguration ?: return false
    val debugTargetService = config.project?.service<DebugTargetService>() ?: return false
    if (debugTargetService.selectedDebugTarget == NativeDebugTarget)
      return false
    return super.canRun(executorId, profile)
  }

  override fun doExecute(state: RunProfileState, env: ExecutionEnvironment): RunContentDescriptor? {
    val project = env.project
    val debugTargetService = project.service<DebugTargetService>()

    // Only CidrCommandLineState instances are rewritten; any other state runs unchanged.
    if (state is CidrCommandLineState)
      return super.doExecute(debugTargetService.selectedDebugTarget.modifyCommandLineState(state, env), env)
    return super.doExecute(state, env)
  }

  override fun getStartActionText(executor: Executor, configuration: RunConfiguration): String? {
    val project = configuration.project ?: return null
    val debugTargetService = project.service<DebugTargetService>()
    // When the target returns null, the CLionRunner wording is used instead.
    return debugTargetService.selectedDebugTarget.getStartActionText(executor, configuration) ?: super.getStartActionText(executor, configuration)
  }
}
