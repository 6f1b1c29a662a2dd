package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.process.OSProcessHandler
import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.ui.ConsoleViewImpl
import com.intellij.ide.ActivityTracker
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.execution.gdbserver.Utils
import kotlinx.coroutines.delay
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The GDB servers of the project's debug targets: one running server per target, started with the target's command
 * line, kept while it keeps running with the same line, and stopped when the target goes or changes.
 */
@Service(Service.Level.PROJECT)
class GdbServerService(private val project: Project) : Disposable {
  class Server(val uniqueID: String, val commandLine: String, val handler: OSProcessHandler, val console: ConsoleViewImpl)

  private val servers = ConcurrentHashMap<String, Server>()

  fun getServer(uniqueID: String): Server? = servers[uniqueID]?.takeUnless { it.handler.isProcessTerminated }

  private fun commandLine(parameters: DebugTargetParameters) = parameters.getGdbServerRunParameters(project).let {
    RunParametersHelper(project, parameters.gdbServerExecutable, it.programParameters ?: "", it.workingDirectory,
                        EnvironmentVariablesData.create(it.envs, it.isPassParentEnvs, parameters.gdbServerEnvironmentFile)).expandedCommandLine()
  }

  /** Starts the target's GDB server unless it already runs with the same command line; then waits the target's warm-up time. */
  suspend fun start(parameters: DebugTargetParameters) {
    if (!parameters.isGdbServerEnabled) return
    val commandLine = commandLine(parameters)
    val running = getServer(parameters.uniqueID)
    if (running != null && running.commandLine == commandLine.commandLineString) return
    stop(parameters.uniqueID)
    val handler = OSProcessHandler(commandLine)
    val console = ConsoleViewImpl()
    console.attachToProcess(handler)
    val fusData = DebugTargetsCounterUsagesCollector.startDebugTarget(project, parameters, commandLine)
    handler.addProcessListener(object : ProcessAdapter() {
      override fun processTerminated(event: ProcessEvent) {
        DebugTargetsCounterUsagesCollector.stopDebugTarget(fusData, event.exitCode)
        ActivityTracker.getInstance().inc()
      }
    })
    servers[parameters.uniqueID] = Server(parameters.uniqueID, commandLine.commandLineString, handler, console)
    handler.startNotify()
    ActivityTracker.getInstance().inc()
    if (parameters.warmUpMs > 0) delay(parameters.warmUpMs.toLong())
  }

  fun stop(uniqueID: String) {
    val server = servers.remove(uniqueID) ?: return
    if (!server.handler.isProcessTerminated) {
      server.handler.destroyProcess()
      server.handler.waitFor(5000)
    }
  }

  /** Records that [file] was downloaded to a target as it is now. */
  fun markDownloaded(file: File) = Utils.markUploaded(file)

  /** The targets changed: servers of targets that are gone, or whose command line changed, are stopped. */
  fun notifyChanges() {
    val targets = project.service<DebugTargetService>().debugTargetsParameters.associateBy { it.uniqueID }
    for (server in servers.values.toList()) {
      val target = targets[server.uniqueID]
      val changed = try { target == null || commandLine(target).commandLineString != server.commandLine } catch (e: Exception) { true }
      if (changed) stop(server.uniqueID)
    }
    ActivityTracker.getInstance().inc()
  }

  override fun dispose() {
    servers.keys.toList().forEach {
      try { stop(it) } catch (e: Exception) { Logger.getInstance(GdbServerService::class.java).warn(e) }
    }
  }
}
