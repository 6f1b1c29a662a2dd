// Stand-in for the C/C++ debugger's parameters of a debug run given as they are.
package com.jetbrains.cidr.execution

import com.intellij.execution.configurations.GeneralCommandLine
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriverConfiguration

class TrivialRunParameters(private val driverConfiguration: DebuggerDriverConfiguration, val installer: GeneralCommandLine) : RunParameters() {
  override fun getDebuggerDriverConfiguration(): DebuggerDriverConfiguration = driverConfiguration
}
