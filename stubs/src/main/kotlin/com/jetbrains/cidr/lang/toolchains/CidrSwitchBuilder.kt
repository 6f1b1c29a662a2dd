// Stand-in for the C/C++ language core's builder of compiler switches.
package com.jetbrains.cidr.lang.toolchains

class CidrSwitchBuilder {
  private val switches = mutableListOf<String>()

  fun addSingle(switch: String): CidrSwitchBuilder = apply { switches += switch }

  fun addAll(switches: Collection<String>): CidrSwitchBuilder = apply { this.switches += switches }

  fun build(): CidrCompilerSwitches = CidrCompilerSwitches(switches.toList())
}
