// Stand-in for the C/C++ debugger's parameters of a debug run.
package com.jetbrains.cidr.execution

import com.intellij.execution.configurations.GeneralCommandLine
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriverConfiguration

abstract class RunParameters {
  abstract val debuggerDriverConfiguration: DebuggerDriverConfiguration
  abstract val installer: GeneralCommandLine
}

/** Parameters of a debug run given as they are. */
class TrivialRunParameters(override val debuggerDriverConfiguration: DebuggerDriverConfiguration,
                           override val installer: GeneralCommandLine) : RunParameters()
