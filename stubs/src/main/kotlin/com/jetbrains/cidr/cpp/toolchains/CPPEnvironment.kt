// Stand-in for the C/C++ toolchain registry's environment of a run: the toolchain and the project folder it runs in;
// paths are the same on this machine as in the environment.
package com.jetbrains.cidr.cpp.toolchains

import com.intellij.openapi.project.Project
import java.io.File

class CPPEnvironment @JvmOverloads constructor(val toolchain: CPPToolchains.Toolchain, val project: Project? = null,
                                               val projectBaseDir: File? = null) {
  fun toEnvPath(path: String): String = path
}
