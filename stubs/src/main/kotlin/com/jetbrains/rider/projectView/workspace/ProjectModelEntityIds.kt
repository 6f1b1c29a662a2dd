// Stand-in for the numbering of a project's model entities that the frontend and the language backend share: a path
// gets the next number when first asked for; a move gives the number the new path.
package com.jetbrains.rider.projectView.workspace

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

class ProjectModelEntityIds {
  private val ids = LinkedHashMap<String, Int>()
  private var last = 0

  @Synchronized
  fun idOf(path: String): Int = ids.getOrPut(path) { ++last }

  @Synchronized
  fun pathOf(id: Int): String? = ids.entries.firstOrNull { it.value == id }?.key

  @Synchronized
  fun move(id: Int, newPath: String) {
    ids.entries.removeIf { it.value == id }
    ids[newPath] = id
  }

  companion object {
    fun getInstance(project: Project): ProjectModelEntityIds = project.service()
  }
}
