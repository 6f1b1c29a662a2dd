// Stand-in for the C/C++ product's program runner: runs its run configurations with Run or Debug, showing the started
// run (its console, process and actions).
package com.jetbrains.cidr.cpp.execution

import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.GenericProgramRunner
import com.intellij.execution.ui.RunContentDescriptor

open class CLionRunner : GenericProgramRunner<Any>() {
  override fun getRunnerId(): String = "CLionRunner"

  override fun canRun(executorId: String, profile: RunProfile): Boolean =
    (executorId == DefaultRunExecutor.EXECUTOR_ID || executorId == DefaultDebugExecutor.EXECUTOR_ID) && profile is CLionRunConfiguration<*, *>

  override fun doExecute(state: RunProfileState, environment: ExecutionEnvironment): RunContentDescriptor? {
    val result = state.execute(environment.executor, this) ?: return null
    return RunContentDescriptor(result.executionConsole, result.processHandler, result.executionConsole?.component,
                                getStartActionText(environment.executor, environment.runProfile as RunConfiguration))
  }

  open fun getStartActionText(executor: Executor, configuration: RunConfiguration): String? = "${executor.actionName} '${configuration.name}'"
}
