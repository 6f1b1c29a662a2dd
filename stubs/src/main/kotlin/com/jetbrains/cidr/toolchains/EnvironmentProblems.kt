// Stand-in for the toolchain core's list of problems found while setting up a tool environment.
package com.jetbrains.cidr.toolchains

class EnvironmentProblems {
  val problems: MutableList<String> = mutableListOf()

  fun add(problem: String) {
    problems += problem
  }

  fun hasProblems(): Boolean = problems.isNotEmpty()

  override fun toString() = problems.joinToString("; ")
}
