// Stand-in for the host's coroutine read actions that wait for indexing (the stand-in host does not index) and for
// running on the UI thread.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project

suspend fun <T> smartReadAction(project: Project, action: () -> T): T = readAction(action)

fun runInEdt(modalityState: ModalityState? = null, runnable: () -> Unit) {
  val application = ApplicationManager.getApplication()
  if (application.isDispatchThread) runnable() else application.invokeLater(runnable)
}
