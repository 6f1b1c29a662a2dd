// Stand-in for the toolchain core's tool environment: where tools run and how its paths map to local ones. The
// local environment runs tools on this machine, with its paths as they are.
package com.jetbrains.cidr.toolchains

import java.io.File

abstract class CidrToolEnvironment {
  open fun toLocalPath(path: String): String = path

  open fun toEnvPath(path: String): String = path

  /** The environment variables the tools get. */
  open val environment: Map<String, String> get() = System.getenv()

  /** A program by name, looked up in the PATH of the environment. */
  open fun findInPath(name: String): File? =
    environment["PATH"].orEmpty().split(File.pathSeparator).filter { it.isNotEmpty() }.map { File(it, name) }.firstOrNull { it.canExecute() }
}
