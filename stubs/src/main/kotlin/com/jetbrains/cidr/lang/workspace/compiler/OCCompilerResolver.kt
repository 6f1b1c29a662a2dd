// Stand-in for the C/C++ language core's compiler detection: runs the compiler with --version and reads its kind.
package com.jetbrains.cidr.lang.workspace.compiler

import com.intellij.openapi.project.Project
import com.jetbrains.cidr.toolchains.CidrToolEnvironment
import java.nio.file.Path
import java.util.concurrent.TimeUnit

object OCCompilerResolver {
  @JvmStatic
  fun resolve(project: Project?, compiler: Path, environment: CidrToolEnvironment): OCCompilerKind {
    val name = compiler.fileName?.toString().orEmpty().lowercase()
    if (name.startsWith("cl.") || name == "cl") return MSVCCompilerKind
    if (name.startsWith("clang-cl")) return ClangClCompilerKind
    val output = try {
      val process = ProcessBuilder(environment.toLocalPath(compiler.toString()), "--version").redirectErrorStream(true).start()
      val text = process.inputStream.bufferedReader().readText()
      if (!process.waitFor(30, TimeUnit.SECONDS)) process.destroyForcibly()
      text
    }
    catch (e: java.io.IOException) {
      return UnknownCompilerKind
    }
    return when {
      output.contains("Apple clang") -> AppleClangCompilerKind
      output.contains("clang version") -> ClangCompilerKind
      output.contains("Free Software Foundation") || output.contains("gcc") || output.contains("g++") -> GCCCompilerKind
      output.contains("Microsoft") -> MSVCCompilerKind
      else -> UnknownCompilerKind
    }
  }
}
