// Stand-in for the C/C++ debugger's description of how to start a debugger process.
package com.jetbrains.cidr.execution.debugger.backend

import com.intellij.execution.configurations.GeneralCommandLine

abstract class DebuggerDriverConfiguration {
  abstract fun createCommandLine(): GeneralCommandLine

  /** [path] as the debugger's environment sees it, or null when it cannot see it. */
  open fun convertToEnvPath(path: String?): String? = path
}
