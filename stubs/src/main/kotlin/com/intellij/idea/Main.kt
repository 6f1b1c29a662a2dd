// Stand-in host's entry (./run): runs the application starter registered under the command, as the host does with
// its first argument: premain, then start in a coroutine (or main on the required thread). `open <folder>` opens the
// folder as a project and takes typed commands from standard input (ProjectSession). A navigation link goes to the
// registered link processors (ProtocolLinks).
package com.intellij.idea

import com.intellij.ide.findStarter
import com.intellij.ide.protocolHandler.ProtocolLinks
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModernApplicationStarter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.system.exitProcess

object Main {
  @JvmStatic
  fun main(arguments: Array<String>) {
    val args = arguments.toList()
    val command = args.firstOrNull()
    if (command == null) {
      System.err.println("Usage: run <command> [args...] | run open <folder>")
      exitProcess(2)
    }
    val code = try {
      if (command == "open") openProject(args.drop(1))
      else if ("://" in command) runBlocking { if (ProtocolLinks.open(command)) 0 else 1 }
      else runStarter(command, args)
    }
    catch (t: Throwable) {
      System.err.println("Start failed: $t")
      t.printStackTrace()
      1
    }
    exitProcess(code)
  }

  /** Opens the folder as a project, then runs the commands typed on standard input until `exit`. */
  fun openProject(args: List<String>): Int {
    val folder = args.singleOrNull()?.let { java.nio.file.Path.of(it) }
    if (folder == null || !java.nio.file.Files.exists(folder)) {
      System.err.println("Usage: run open <folder or file>")
      return 2
    }
    val session = ProjectSession.open(folder)
    println("Opened project '${session.project.name}' at ${session.project.basePath}; commands: action, choose, settings, apply, toolwindow, ext, playback, search, exit")
    try {
      session.loop(System.`in`.bufferedReader())
    }
    finally {
      session.close()
    }
    return 0
  }

  /** Runs the starter registered under [command] with [args] (the command first); returns the exit code. */
  fun runStarter(command: String, args: List<String>): Int {
    val application = ApplicationManager.getApplication()
    application.getMessageBus().subscribeRegisteredListeners(PluginDescriptor.applicationListeners)
    val starter = findStarter(command)
    if (starter == null) {
      System.err.println("No application starter is registered under '$command'")
      return 2
    }
    starter.premain(args)
    runBlocking {
      if (starter is ModernApplicationStarter) {
        starter.start(args)
      }
      else {
        @Suppress("DEPRECATION")
        val context = if (starter.requiredModality == ApplicationStarter.NOT_IN_EDT) coroutineContext else Dispatchers.EDT
        withContext(context) { starter.main(args) }
      }
    }
    return 0
  }
}
