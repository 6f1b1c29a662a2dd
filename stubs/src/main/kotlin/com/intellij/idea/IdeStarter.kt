// Stand-in for the host's default starter: opens each folder among its arguments as a project.
package com.intellij.idea

import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.project.ProjectManager
import java.nio.file.Files
import java.nio.file.Path

open class IdeStarter : ModernApplicationStarter() {
  override suspend fun start(args: List<String>) {
    args.map { Path.of(it) }.filter { Files.isDirectory(it) }.forEach { ProjectManager.getInstance().openProject(it) }
  }
}
