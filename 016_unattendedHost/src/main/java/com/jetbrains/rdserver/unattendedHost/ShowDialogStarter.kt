package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.SimpleDataContext
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.ProjectManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Opens a dialog of this host when a command line names it: `<command> <dialog>`, passed to the running host. */
class ShowDialogStarter : ApplicationStarter {
  override fun canProcessExternalCommandLine(): Boolean = true

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    ProcessExternalCommandLineAction(args.getOrNull(1), this)()

  /** Performs the action registered under [actionId] for the first open project, as from the main menu. */
  suspend fun invokeAction(actionId: String) {
    val action = ActionManager.getInstance().getAction(actionId) ?: throw IllegalArgumentException("No action is registered under $actionId")
    withContext(Dispatchers.EDT) {
      val projectManager = ProjectManager.getInstance()
      val project = projectManager.openProjects.firstOrNull() ?: projectManager.defaultProject
      val event = AnActionEvent.createFromAnAction(action, null, ActionPlaces.MAIN_MENU, SimpleDataContext.getProjectContext(project))
      action.update(event)
      if (event.presentation.isEnabled) action.actionPerformed(event)
    }
  }
}
