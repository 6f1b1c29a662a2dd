package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.runners.ExecutionEnvironment
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import com.jetbrains.cidr.execution.CidrCommandLineState
import icons.ClionExecutionIcons
import javax.swing.Icon

/**
 * The program run on this machine, as the run configuration says: the state is left as it is.
 */
object NativeDebugTarget : DebugTarget("native") {
  override val displayName: String get() = CLionExecutionBundle.message("debug.target.native")
  override val groupName: String get() = ""
  override val icon: Icon get() = ClionExecutionIcons.DebugTargetController

  override fun modifyCommandLineState(state: CidrCommandLineState, env: ExecutionEnvironment): CidrCommandLineState = state
}
