package com.jetbrains.clion.ui.externaltool

import com.intellij.execution.process.CapturingProcessRunner
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.toolchains.CPPBuildUtil
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.toolchains.CidrToolsUtil

/** The full path of an external tool and the version it reports (null when unknown). */
data class ExecutableVersionInfo(val fullPath: String?, val version: String?)

/** Reads the version of an external tool found at a full path (or not found: null). */
fun interface ExecutableVersionDetector {
  @Throws(Exception::class)
  fun detect(project: Project, environment: CPPEnvironment, executable: String, fullPath: String?): ExecutableVersionInfo

  companion object {
    /** Runs `<tool> <flag>` in the toolchain's environment; the version is the first line it prints. */
    @JvmStatic
    fun byFlag(flag: String = "--version"): ExecutableVersionDetector = ExecutableVersionDetector { _, environment, _, fullPath ->
      if (fullPath == null) return@ExecutableVersionDetector ExecutableVersionInfo(null, null)
      val commandLine = CPPBuildUtil.buildCommandLine(environment, fullPath, null, listOf(flag), true, emptyMap(), true)
      val output = CapturingProcessRunner(environment.hostMachine.createProcessBuilder().build(commandLine)).runProcess(CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT)
      if (output.exitCode != 0) throw IllegalStateException("$fullPath $flag exited with ${output.exitCode}: ${output.stdout.take(128)}")
      ExecutableVersionInfo(fullPath, output.stdoutLines.firstOrNull { it.isNotBlank() }?.trim())
    }
  }
}
