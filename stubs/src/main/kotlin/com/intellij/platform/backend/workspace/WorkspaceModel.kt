// Stand-in for the host's workspace model of a project, the entities the project is made of. Its entities are those
// of the language backend's project model (com.jetbrains.rider.projectView.workspace), looked up by file.
package com.intellij.platform.backend.workspace

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class WorkspaceModel(val project: Project) {
  companion object {
    @JvmStatic
    fun getInstance(project: Project): WorkspaceModel = project.service()
  }
}
