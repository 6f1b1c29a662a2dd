// Stand-in for the host's handling of a command line passed to a running instance: the named starter takes it.
package com.intellij.ide

import com.intellij.idea.PluginDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ApplicationStarter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future

object CommandLineProcessor {
  @JvmStatic
  fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CommandLineProcessorResult {
    val starter = args.firstOrNull()?.let { findStarter(it) }
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    val future = GlobalScope.future {
      if (starter != null && starter.canProcessExternalCommandLine()) starter.processExternalCommandLine(args, currentDirectory)
      else CliResult(1, "No starter takes: ${args.joinToString(" ")}")
    }
    return CommandLineProcessorResult(future)
  }
}

/** The application starter registered under [key] (`<appStarter id=...>`), or null. */
fun findStarter(key: String): ApplicationStarter? {
  val registration = PluginDescriptor.extensions("com.intellij.appStarter").firstOrNull { (it["id"] ?: it["key"]) == key } ?: return null
  return ApplicationManager.getApplication().instantiate(Class.forName(registration.implementation)) as ApplicationStarter
}
