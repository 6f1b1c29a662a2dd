/*
 * Defines the base type for a named debug target. A target supplies its label, group and icon, and
 * rewrites the command-line state used to launch a CLion run configuration. Subclasses may also
 * supply a custom start action text.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.util.NlsContexts
import com.jetbrains.cidr.cpp.execution.CLionRunConfiguration
import com.jetbrains.cidr.execution.CidrCommandLineState

import javax.swing.Icon

import org.jetbrains.annotations.Nls

abstract class DebugTarget(val id: String) {
  @get:NlsContexts.ConfigurableName
  abstract val displayName: String

  @get:Nls
  abstract val groupName: String

  abstract val icon: Icon

  /**
   * This depends only on the configuration type, and subclasses cannot override it.
   */
  fun canRun(configuration: RunConfiguration) = configuration is CLionRunConfiguration<*, *>

  /**
   * Receives the state built for the run and returns the state that will actually be used, which
   * may be a different object.
   */
  abstract fun modifyCommandLineState(state: CidrCommandLineState, env: ExecutionEnvironment): CidrCommandLineState
  /**
   * A null result means the default action text is kept.
   */
  open fun getStartActionText(executor: Executor, configuration: RunConfiguration): String? = null
}
