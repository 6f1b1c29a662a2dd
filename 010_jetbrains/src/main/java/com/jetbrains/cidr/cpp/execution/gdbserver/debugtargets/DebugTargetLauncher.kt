/*
 * Launches a debug target by driving GDB against a gdb server, in two modes. createProcess runs
 * GDB as a plain process: it downloads the symbol file, disconnects and exits. createDebugProcess
 * hands the script to a DebugTargetProcess for an interactive session. Both modes share the same
 * steps: resolve the symbol file, let run-configuration extensions patch the state, build the
 * driver configuration, start GdbServerService and build the script with buildConnectionScript.
 * Both then attach extensions and mark the file downloaded. Cancellation stops the server for the
 * target's uniqueID before it propagates.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.ExecutionException
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.CommandLineState
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.util.containers.toMutableSmartList
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.jetbrains.cidr.cpp.execution.CLionLauncher
import com.jetbrains.cidr.cpp.execution.CLionRunConfiguration
import com.jetbrains.cidr.cpp.execution.debugger.backend.CLionGDBDriverConfiguration
import com.jetbrains.cidr.cpp.execution.gdbserver.DownloadType
import com.jetbrains.cidr.cpp.execution.gdbserver.Utils
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.execution.CidrCommandLineState
import com.jetbrains.cidr.execution.CidrConsoleBuilder
import com.jetbrains.cidr.execution.CidrLauncher
import com.jetbrains.cidr.execution.CidrRunConfigurationExtensionsManager
import com.jetbrains.cidr.execution.ConfigurationExtensionContext
import com.jetbrains.cidr.execution.TrivialRunParameters
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriver
import com.jetbrains.cidr.lang.workspace.OCRunConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * cidrState must carry a CLionLauncher, because getSymbolFile casts it. env supplies the project
 * and runner ID, and debugTargetParameters decides every command of the connection script.
 */
class DebugTargetLauncher(
  private val cidrState: CidrCommandLineState,
  private val env: ExecutionEnvironment,
  private val debugTargetParameters: DebugTargetParameters,
) : CidrLauncher() {

  val project: Project get() = env.project

  @Throws(ExecutionException::class)
  override fun collectAdditionalActions(
    state: CommandLineState,
    processHandler: ProcessHandler,
    console: ExecutionConsole,
    actions: MutableList<in AnAction>,
  ) {
    // Base actions are collected first, then the target's own, so the service action ends up after
    // both.
    super.collectAdditionalActions(state, processHandler, console, actions)
    debugTargetParameters.collectAdditionalActions(state, processHandler, console, actions)

    if (debugTargetParameters.isGdbServerEnabled) {
      val debugTargetShowServiceAction = ActionManager.getInstance().getAction("DebugTargets.ShowServiceAction")

      // A missing action is logged as an error rather than thrown, so the launch still proceeds
      // without it.
      if (debugTargetShowServiceAction != null) {
        actions.add(debugTargetShowServiceAction)
      }
      else {
        Logger.getInstance(DebugTargetLauncher::class.java)
          .error(RuntimeException("DebugTargets.ShowServiceAction not found"))
      }
    }
  }

  /**
   * Casts the launcher to CLionLauncher and the first element of runFileAndEnvironment to File;
   * any other launcher or value type fails here with a ClassCastException before anything is
   * started.
   */
  private fun getSymbolFile(): File {
    val launcher = cidrState.launcher
    launcher as CLionLauncher
    val runFileAndEnvironment = launcher.runFileAndEnvironment
    return runFileAndEnvironment.first as File
  }

  override fun createProcess(state: CommandLineState): ProcessHandler {
    val symbolFile = getSymbolFile()

    val extensionsManager = CidrRunConfigurationExtensionsManager.getInstance()
    val runnerId = env.runner.runnerId
    val context = ConfigurationExtensionContext()
    val runConfiguration = state.environment.runProfile as CLionRunConfiguration<*, *>

    // Null when no project directory can be guessed; CPPEnvironment and the extensions then
    // receive null.
    val projectBaseDir = ProjectUtil.guessProjectDir(project)?.let { VfsUtil.virtualToIoFile(it) }
    val environment = CPPEnvironment(debugTargetParameters.debuggerData.getOrCreateDebuggerToolchain(), project, projectBaseDir)
    // Extensions patch the state before the driver configuration is built; the same context object
    // is passed to attachExtensionsToProcess later, so both calls must use one instance.
    extensionsManager.patchCommandLineState(
      runConfiguration as OCRunConfiguration,
      cidrState.runnerSettings,
      environment,
      projectBaseDir,
      state,
      runnerId,
      context
    )

    val driverConfiguration = buildDriverConfiguration(project, environment)

    val gdbServerService = project.service<GdbServerService>()
    try {
      // Blocks the caller until the coroutine yields the handler; cancellation surfaces as the
      // CancellationException handled below.
      val processHandler = runBlockingCancellable {
        // forcedDownload is true, so UPDATED_ONLY always downloads in this mode; NONE still skips
        // the download.
        val connectionScript = buildConnectionScript(symbolFile, forcedDownload = true)

        val convertToEnvPath = driverConfiguration.convertToEnvPath(symbolFile.path)
        // Inserted at index 0 so GDB loads the file before connecting. For example, a remote
        // script becomes: -file-exec-file "<path>", -target-select remote R, -target-download,
        // -target-disconnect, -gdb-exit. If the path cannot be converted, the line is omitted.
        if (convertToEnvPath != null) {
          connectionScript.add(0, "-file-exec-file " + DebuggerDriver.stringify(FileUtil.toSystemIndependentName(convertToEnvPath)))
        }
        // Disconnect and exit are appended last so the GDB process ends once the script is done,
        // which ends the run.
        connectionScript.add("-target-disconnect")
        connectionScript.add("-gdb-exit")

        // The server is started before the GDB command line is created and run.
        gdbServerService.start(debugTargetParameters)

        val gdbHandler = driverConfiguration.createCommandLine()
        val fusData = DebugTargetsCounterUsagesCollector.startUpload(project, debugTargetParameters)
        runGdbProcess(gdbHandler, connectionScript, fusData)
      }

      configProcessHandler(processHandler, false, true, project)

      extensionsManager.attachExtensionsToProcess(
        runConfiguration as OCRunConfiguration,
        processHandler,
        environment,
        cidrState.runnerSettings,
        runnerId,
        context
      )

      // Reached only after the handler is created and extensions are attached; an exception above
      // skips it.
      gdbServerService.markDownloaded(symbolFile)

      return processHandler
    }
    catch (e: IOException) {
      // IO failures reach the execution framework as ExecutionException.
      throw ExecutionException(e)
    }
    catch (e: CancellationException) {
      // Stops the server started for this target, then rethrows so cancellation keeps propagating.
      gdbServerService.stop(debugTargetParameters.uniqueID)
      throw e
    }
  }

  override fun createDebugProcess(state: CommandLineState, session: XDebugSession): XDebugProcess {
    val symbolFile = getSymbolFile()
    val runnerId = env.runner.runnerId

    val extensionsManager = CidrRunConfigurationExtensionsManager.getInstance()
    val context = ConfigurationExtensionContext()
    val projectBaseVfsDir = ProjectUtil.guessProjectDir(project)
    // The console builder is set before patching, so extensions and the DebugTargetProcess below
    // see the same builder.
    state.consoleBuilder = CidrConsoleBuilder(project, null, projectBaseVfsDir?.toNioPath(), false)
    val runConfiguration = state.environment.runProfile as CLionRunConfiguration<*, *>

    val projectBaseDir = projectBaseVfsDir?.let { VfsUtil.virtualToIoFile(it) }
    val environment = CPPEnvironment(debugTargetParameters.debuggerData.getOrCreateDebuggerToolchain(), project, projectBaseDir)
    extensionsManager.patchCommandLineState(
      runConfiguration as OCRunConfiguration,
      cidrState.runnerSettings,
      environment,
      projectBaseDir,
      state,
      runnerId,
      context
    )

    val driverConfiguration = buildDriverConfiguration(project, environment)

    val gdbServerService = project.service<GdbServerService>()
    try {
      val process = runBlockingCancellable {
        // Not forced: with UPDATED_ONLY the download happens only when Utils.isLatestUploaded
        // reports the symbol file as not the latest. No disconnect or exit commands are added in
        // this mode.
        val connectionScript = buildConnectionScript(symbolFile, forcedDownload = false)

        val debugTargetData = DebugTargetData(
          debugTargetParameters.name,
          debugTargetParameters.uniqueID,
          symbolFile,
          debugTargetParameters.isGdbServerEnabled,
          debugTargetParameters.warmUpMs,
          debugTargetParameters.gdbConnectionExtendedMode,
          debugTargetParameters.gdbUseConnectionCustomScript,
          connectionScript
        )

        // As in createProcess, the server is started before the process that uses the script is
        // built.
        gdbServerService.start(debugTargetParameters)

        val fusData = DebugTargetsCounterUsagesCollector.startDebugger(project, debugTargetParameters)
        // The process is constructed on the EDT dispatcher, and its value becomes the result of
        // runBlockingCancellable.
        withContext(Dispatchers.EDT) {
          DebugTargetProcess(
            TrivialRunParameters(
              driverConfiguration,
              GeneralCommandLine()
            ),
            session,
            state.consoleBuilder,
            { _ -> arrayOf() },
            false,
            debugTargetData,
            fusData
          )
        }
      }

      configProcessHandler(process.processHandler, false, false, project)

      extensionsManager.attachExtensionsToProcess(
        runConfiguration as OCRunConfiguration,
        process.processHandler,
        environment,
        cidrState.runnerSettings,
        runnerId,
        context
      )

      gdbServerService.markDownloaded(symbolFile)

      return process
    }
    catch (e: IOException) {
      throw ExecutionException(e)
    }
    catch (e: CancellationException) {
      gdbServerService.stop(debugTargetParameters.uniqueID)
      throw e
    }
  }

  private suspend fun buildConnectionScript(symbolFile: File, forcedDownload: Boolean): MutableList<String> {
    // Example: with ALWAYS the script downloads even when unchanged; with NONE it never downloads,
    // whatever forcedDownload says.
    val download = when (debugTargetParameters.downloadType) {
      DownloadType.NONE -> false
      DownloadType.ALWAYS -> true
      // The file check runs on the IO dispatcher, and it is skipped entirely when forcedDownload
      // is true.
      DownloadType.UPDATED_ONLY -> forcedDownload || withContext(Dispatchers.IO) { !Utils.isLatestUploaded(symbolFile) }
    }

    val connectionScript =
      if (debugTargetParameters.gdbUseConnectionCustomScript) {
        // The custom script takes precedence over extended mode. Blank lines are dropped, and each
        // remaining line is wrapped with its quotes escaped. For example, monitor reset becomes
        // -interpreter-exec console "monitor reset".
        debugTargetParameters.gdbCustomConnectionScript.lines()
          .filter { it.isNotBlank() }
          .map { "-interpreter-exec console \"" + StringUtil.escapeQuotes(it) + "\""}
          .toMutableSmartList()
      } else if (debugTargetParameters.gdbConnectionExtendedMode) {
        mutableListOf("-target-select extended-remote " + debugTargetParameters.gdbRemoteString)
      }
      else {
        mutableListOf("-target-select remote " + debugTargetParameters.gdbRemoteString)
      }

    // Receives the mutable list after the connection commands and before the reset and download
    // lines are appended.
    debugTargetParameters.prepareConnectionScript(connectionScript)
    // Order: optional reset, then download. For example, with reset before and after load:
    // connect, reset, -target-download, reset.
    if (download) {
      if (debugTargetParameters.isResetBeforeLoad) {
        connectionScript.add(debugTargetParameters.resetCommand)
      }
      connectionScript.add("-target-download")
    }
    // Appended whether or not a download took place.
    if (debugTargetParameters.isResetAfterLoad) {
      connectionScript.add(debugTargetParameters.resetCommand)
    }

    return connectionScript
  }

  private fun buildDriverConfiguration(project: Project, environment: CPPEnvironment): CLionGDBDriverConfiguration {
    val driverConfiguration = CLionGDBDriverConfiguration(project, environment)

    // A blank working directory leaves the driver's default in place.
    if (!debugTargetParameters.debuggerWorkingDir.isBlank()) {
      driverConfiguration.gdbWorkingDirectory = debugTargetParameters.debuggerWorkingDir
    }

    // Always set; the isDebuggerEnvPassParent flag decides whether the parent environment is
    // passed along with the configured variables.
    driverConfiguration.gdbEnvironmentVars =
      EnvironmentVariablesData.create(debugTargetParameters.debuggerEnvVars, debugTargetParameters.isDebuggerEnvPassParent)

    return driverConfiguration
  }
}
