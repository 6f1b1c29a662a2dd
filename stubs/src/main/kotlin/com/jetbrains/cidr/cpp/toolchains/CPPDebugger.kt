// Stand-in for the C/C++ toolchain registry's debugger of a toolchain: its kind and the gdb program it runs.
package com.jetbrains.cidr.cpp.toolchains

class CPPDebugger(val kind: Kind, val gdbExecutablePath: String?) {
  enum class Kind { BUNDLED_GDB, BUNDLED_LLDB, CUSTOM_GDB }

  /** The gdb program: the given one, else the machine's `gdb`. */
  val gdbExecutable: String get() = gdbExecutablePath ?: "gdb"

  companion object {
    @JvmStatic fun bundledGdb(): CPPDebugger = CPPDebugger(Kind.BUNDLED_GDB, null)
    @JvmStatic fun customGdb(path: String): CPPDebugger = CPPDebugger(Kind.CUSTOM_GDB, path)
  }
}
