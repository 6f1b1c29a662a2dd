/*
 * Works out where an external tool's executable lives and which version it reports, then passes
 * the outcome to a detect state on the EDT. fillExecutableInformation is the entry point: with no
 * toolchain it makes one EDT update and stops. Otherwise it updates the state for the toolchain,
 * builds a C++ environment, resolves the full path and runs the version detector. Each failure
 * ends the run with a matching fallback update. Path lookup tries a local PATH-style search first,
 * then runs `which` or `where` on the environment's host. Cancellation is checked between the slow
 * steps.
 */
package com.jetbrains.clion.ui.externaltool

import com.intellij.execution.ExecutionException
import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.project.Project
import com.intellij.util.system.OS
import com.jetbrains.cidr.coroutines.waitWithCancel
import com.jetbrains.cidr.cpp.toolchains.CPPBuildUtil
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.execution.CidrRunProcessUtil
import com.jetbrains.cidr.toolchains.EnvironmentProblems
import java.nio.file.InvalidPathException
import java.nio.file.Paths
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

object ExecutableDetectUtil {
  /**
   * Detects the full path and the version of the executable and fills them into the state.
   */
  suspend fun fillExecutableInformation(
    project: Project,
    name: String,
    executableConfigurableDetectState: ExecutableConfigurableDetectState,
    toolchain: CPPToolchains.Toolchain?,
    executable: String,
    pathContributor: ExecutableDetectPathContributor?,
    versionDetector: ExecutableVersionDetector
  ) {

    // Without a toolchain no environment, path or version detection is attempted.
    if (toolchain == null) {
      return withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        fillExecutableInformationForNoToolchain(executableConfigurableDetectState, executable, name)
      }
    }

    // Every state update runs on the EDT with ModalityState.any(), so it is applied even while a
    // modal dialog is showing.
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      fillExecutableInformationForToolchain(executableConfigurableDetectState, executable, toolchain)
    }

    // A null environment ends the method quietly, leaving only the toolchain update made above.
    val cppEnvironment = CPPToolchains.createCPPEnvironment(project, toolchain, EnvironmentProblems(), false) ?: return
    currentCoroutineContext().ensureActive()
    // fullPath may be null when neither lookup finds the executable, and it is still handed to the
    // version detector.
    val fullPath = try {
      heuristicDetectExecutable(project, executable, pathContributor, cppEnvironment)
    }
    catch (e: ExecutionException) {
      LOG.warn("Failed to detect executable", e)
      return withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        fillExecutableFullPath(executableConfigurableDetectState, executable, toolchain, name)
      }
    }

    currentCoroutineContext().ensureActive()
    val versionInfo = try {
      versionDetector.detect(project, cppEnvironment, executable, fullPath)
    }
    catch (e: Exception) {
      LOG.warn("Failed to detect version of executable", e)
      return withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        fillExecutableVersionInfo(executableConfigurableDetectState, executable, toolchain, name)
      }
    }

    currentCoroutineContext().ensureActive()
    return withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      fillExecutableVersion(executableConfigurableDetectState, executable, toolchain, versionInfo)
    }
  }

  /**
   * The local search runs first, so a local hit avoids starting a process.
   */
  private suspend fun heuristicDetectExecutable(project: Project, executable: String, pathContributor: ExecutableDetectPathContributor?, cppEnvironment: CPPEnvironment): String? {
    val envDetect = heuristicDetectExecutableInPathEnv(project, executable, pathContributor, cppEnvironment)
    if (envDetect != null) return envDetect

    return heuristicDetectExecutableByCommandLine(executable, cppEnvironment)
  }

  private fun heuristicDetectExecutableInPathEnv(project: Project, executable: String, pathContributor: ExecutableDetectPathContributor?, cppEnvironment: CPPEnvironment): String? {
    // A remote host is skipped here, because the local file system and PATH do not describe that
    // machine.
    if (cppEnvironment.hostMachine.isRemote) return null

    if (pathContributor != null) {
      val candidates = pathContributor.getExecutablePath(project)
      // Candidates are searched in the contributor's order, and the first match wins over the
      // process PATH.
      for (candidate in candidates) {
        val path = PathEnvironmentVariableUtil.findInPath(executable, candidate, null)
        if (path != null) return path.absolutePath
      }
    }

    return PathEnvironmentVariableUtil.findInPath(executable)?.absolutePath
  }

  @Throws(ExecutionException::class)
  private suspend fun heuristicDetectExecutableByCommandLine(executable: String, cppEnvironment: CPPEnvironment): String? {
    try {
      // if it is already full path, then don't bother running `which` or `where`
      if (Paths.get(executable).nameCount > 1) return executable
    }
    catch (_: InvalidPathException) {
      // ignore
    }

    // OS.Other has no lookup command, so the result is null.
    val executableDetectPath = when (cppEnvironment.hostMachine.os) {
      OS.Other -> return null
      OS.FreeBSD -> "which"
      OS.Windows -> "where"
      OS.macOS -> "which"
      OS.Linux -> "which"
    }

    currentCoroutineContext().ensureActive()
    // The executable name is the single argument to the lookup command.
    val commandLine = CPPBuildUtil.buildCommandLine(cppEnvironment, executableDetectPath, null, listOf(executable), true, emptyMap(), false)

    currentCoroutineContext().ensureActive()
    val processHandler = cppEnvironment.hostMachine.createProcessBuilder()
      .withPty(false)
      .withCapturedOutput(false)
      .withColoredOutput(true)
      .withElevated(false)
      .withEmulateTerminal(false)
      .withExternalConsole(false)
      .withSplitToLines(false)
      .withShortLived(true)
      .build(commandLine)
    val output = processHandler.waitWithCancel {
      CidrRunProcessUtil.runProcess(processHandler, null, 0)
    }

    // `where` may list several matches, and only the first output line is used. Empty output gives
    // null.
    if (output.exitCode == 0) {
      return output.stdoutLines.firstOrNull()
    }
    else {
      // At most 128 characters of stdout are logged, to keep the log line short.
      LOG.warn("The attempt to find the path ended with an error with code: ${output.exitCode}. First 128 symbols of output: ${output.stdout.take(128)}")
      return null
    }
  }
}
