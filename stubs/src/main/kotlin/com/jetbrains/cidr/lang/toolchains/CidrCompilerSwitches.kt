// Stand-in for the C/C++ language core's compiler switches, kept as the raw argument list.
package com.jetbrains.cidr.lang.toolchains

class CidrCompilerSwitches(private val switches: List<String>) {
  enum class Format { RAW, BASH_SHELL }

  fun getList(format: Format): List<String> = switches

  override fun equals(other: Any?) = other is CidrCompilerSwitches && other.switches == switches
  override fun hashCode() = switches.hashCode()
  override fun toString() = switches.joinToString(" ")

  companion object {
    @JvmField
    val EMPTY = CidrCompilerSwitches(emptyList())
  }
}
