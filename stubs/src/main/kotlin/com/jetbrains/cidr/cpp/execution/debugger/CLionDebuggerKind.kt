// Stand-in for the C/C++ product's kinds of debugger a run can use: the bundled ones, or a custom gdb (given by path,
// or a toolchain's).
package com.jetbrains.cidr.cpp.execution.debugger

import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import java.io.File

sealed class CLionDebuggerKind {
  sealed class Bundled : CLionDebuggerKind() {
    object GDB : Bundled() { override fun toString() = "Bundled GDB" }
    object LLDB : Bundled() { override fun toString() = "Bundled LLDB" }
  }

  sealed class Custom : CLionDebuggerKind() {
    data class AdHocSpecified(val path: String) : Custom() {
      /** The path names an executable file. */
      fun isValidAndSupported(): Boolean = File(path).let { it.isFile && it.canExecute() }
      override fun toString() = path
    }

    data class ToolchainOriginated(val toolchain: CPPToolchains.Toolchain) : Custom() {
      override fun toString() = "Toolchain ${toolchain.name}"
    }
  }
}
