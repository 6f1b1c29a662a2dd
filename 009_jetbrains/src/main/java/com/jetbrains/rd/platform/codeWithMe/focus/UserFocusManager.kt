package com.jetbrains.rd.platform.codeWithMe.focus

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/** The local user's focus in a project: the tool window active last (set by the tool window manager's listener). */
@Service(Service.Level.PROJECT)
class UserFocusManager {
  @Volatile
  var currentActiveToolWindowId: String? = null

  companion object {
    fun getInstance(project: Project): UserFocusManager = project.service()
  }
}
