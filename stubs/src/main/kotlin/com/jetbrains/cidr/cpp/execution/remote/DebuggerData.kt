// Stand-in for the C/C++ product's choice of debugger of a run: its kind, stored as XML, and the toolchain it runs with.
package com.jetbrains.cidr.cpp.execution.remote

import com.jetbrains.cidr.cpp.execution.debugger.CLionDebuggerKind
import com.jetbrains.cidr.cpp.toolchains.CPPDebugger
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.toolchains.OSType
import org.jdom.Element

class DebuggerData(var kind: CLionDebuggerKind) {
  fun writeExternal(element: Element) {
    when (val k = kind) {
      CLionDebuggerKind.Bundled.GDB -> element.setAttribute("debugger-kind", "bundled-gdb")
      CLionDebuggerKind.Bundled.LLDB -> element.setAttribute("debugger-kind", "bundled-lldb")
      is CLionDebuggerKind.Custom.AdHocSpecified -> element.setAttribute("debugger-kind", "custom").setAttribute("debugger-path", k.path)
      is CLionDebuggerKind.Custom.ToolchainOriginated -> element.setAttribute("debugger-kind", "toolchain").setAttribute("debugger-toolchain", k.toolchain.name)
    }
  }

  fun readExternal(element: Element) {
    kind = when (element.getAttributeValue("debugger-kind")) {
      "bundled-lldb" -> CLionDebuggerKind.Bundled.LLDB
      "custom" -> CLionDebuggerKind.Custom.AdHocSpecified(element.getAttributeValue("debugger-path") ?: "")
      "toolchain" -> CPPToolchains.getInstance().getToolchains().firstOrNull { it.name == element.getAttributeValue("debugger-toolchain") }
                       ?.let { CLionDebuggerKind.Custom.ToolchainOriginated(it) } ?: CLionDebuggerKind.Bundled.GDB
      "bundled-gdb" -> CLionDebuggerKind.Bundled.GDB
      else -> kind
    }
  }

  /** The toolchain whose debugger this is: a toolchain's own, or one made around the bundled or given debugger. */
  fun getOrCreateDebuggerToolchain(): CPPToolchains.Toolchain = when (val k = kind) {
    is CLionDebuggerKind.Custom.ToolchainOriginated -> k.toolchain
    is CLionDebuggerKind.Custom.AdHocSpecified -> CPPToolchains.Toolchain(OSType.getCurrent()).apply { name = "Custom GDB"; debugger = CPPDebugger.create(CPPDebugger.Kind.CUSTOM_GDB, k.path) }
    else -> CPPToolchains.Toolchain(OSType.getCurrent()).apply { name = k.toString(); debugger = CPPDebugger.bundledGdb() }
  }

  override fun toString() = kind.toString()
}
