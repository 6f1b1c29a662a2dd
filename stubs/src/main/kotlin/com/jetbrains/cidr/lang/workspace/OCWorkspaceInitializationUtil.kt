// Stand-in for the C/C++ language core's helper that defers work until the workspace is initialized.
package com.jetbrains.cidr.lang.workspace

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer

object OCWorkspaceInitializationUtil {
  /** Runs [action] now when the workspace is initialized, else once it is, unless [parent] is disposed by then. */
  @JvmStatic
  fun runWhenOrIfOCWorkspaceIsInitialized(project: Project, parent: Disposable, action: Runnable) {
    OCWorkspace.getInstance(project).runWhenInitialized { if (!Disposer.isDisposed(parent)) action.run() }
  }
}
