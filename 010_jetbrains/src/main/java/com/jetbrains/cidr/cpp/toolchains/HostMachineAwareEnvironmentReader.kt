package com.jetbrains.cidr.cpp.toolchains

import com.jetbrains.cidr.system.HostMachine
import java.io.IOException

/** Reads the environment an environment file (a script run before the tools) leaves on a host. */
abstract class HostMachineAwareEnvironmentReader(protected val hostMachine: HostMachine) {
  /** The variables the file sets or changes, relative to [parentEnvironment]. */
  @Throws(IOException::class)
  abstract fun readEnvironmentFile(file: String, parentEnvironment: Map<String, String>): Map<String, String>
}
