// Stand-in for the host's project start-up activities (registered as postStartupActivity / backgroundPostStartupActivity).
package com.intellij.openapi.startup

import com.intellij.idea.PluginDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import kotlinx.coroutines.runBlocking

/**
 * Runs every start-up activity registered in the descriptor under three extension tags, in tag
 * order, blocking on each suspending one and logging any failure before going on to the next.
 */
interface ProjectActivity {
  suspend fun execute(project: Project): Unit?
}

interface StartupActivity {
  fun runActivity(project: Project)

  interface DumbAware : StartupActivity, com.intellij.openapi.project.DumbAware
  interface Background : StartupActivity, com.intellij.openapi.project.DumbAware
}

object StartupActivityRunner {
  fun run(project: Project) {
    for (tag in listOf("postStartupActivity", "backgroundPostStartupActivity", "startupActivity")) {
      for (registration in PluginDescriptor.extensions("com.intellij.$tag")) {
        try {
          when (val activity = ApplicationManager.getApplication().instantiate(Class.forName(registration.implementation))) {
            is ProjectActivity -> runBlocking { activity.execute(project) }
            is StartupActivity -> activity.runActivity(project)
          }
        }
        catch (e: Throwable) {
          com.intellij.openapi.diagnostic.Logger.getInstance(StartupActivityRunner::class.java).error("Start-up activity ${registration.implementation} failed", e)
        }
      }
    }
  }
}
