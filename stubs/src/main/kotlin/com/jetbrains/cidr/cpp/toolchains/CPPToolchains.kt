// Stand-in for the C/C++ toolchain registry: named toolchains, each with its debugger.
package com.jetbrains.cidr.cpp.toolchains

class CPPToolchains {
  class Toolchain(var name: String) {
    var debugger: CPPDebugger = CPPDebugger.bundledGdb()
    override fun toString() = name
  }

  private val toolchains = mutableListOf(Toolchain("Default"))

  val defaultToolchain: Toolchain? get() = toolchains.firstOrNull()

  fun getToolchains(): List<Toolchain> = toolchains.toList()

  companion object {
    private val INSTANCE = CPPToolchains()
    @JvmStatic fun getInstance(): CPPToolchains = INSTANCE
  }
}
