// Stand-in for the C/C++ debugger's driver of a debugger process: the target's state and the commands on it.
package com.jetbrains.cidr.execution.debugger.backend

abstract class DebuggerDriver {
  enum class TargetState { NOT_LOADED, SUSPENDED, RUNNING, EXITED, DETACHED }

  @Volatile
  var state: TargetState = TargetState.NOT_LOADED
    protected set

  abstract fun stepInto(forceStepIntoFramesWithNoDebugInfo: Boolean, ignoreFilters: Boolean)

  abstract fun interrupt(): Boolean

  companion object {
    /** [s] as a quoted C string, as GDB/MI commands take it. */
    @JvmStatic
    fun stringify(s: String): String = buildString {
      append('"')
      for (c in s) {
        when (c) {
          '"', '\\' -> append('\\').append(c)
          '\n' -> append("\\n")
          else -> append(c)
        }
      }
      append('"')
    }
  }
}
