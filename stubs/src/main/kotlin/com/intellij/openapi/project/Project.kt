// Stand-in for the host's project manager: opens a folder as a project, runs its listeners and start-up activities.
package com.intellij.openapi.project

import com.intellij.idea.ComponentContainer
import com.intellij.idea.PluginDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.Disposer
import java.nio.file.Path

class ProjectImpl(private val path: Path?, private val projectName: String) : ComponentContainer("projectService"), Project {
  override fun getName() = projectName
  override fun getBasePath() = path?.toString()
  override fun isDefault() = path == null
  override fun toString() = "Project(name=$projectName, path=$path)"
}

open class ProjectManager {
  private val open = mutableListOf<Project>()
  val defaultProject: Project by lazy { ProjectImpl(null, "Default") }
  val openProjects: Array<Project> get() = synchronized(open) { open.toTypedArray() }

  /**
   * Opens [path] as a project: subscribes its listeners, opens [file] (a file the project was opened from) in an
   * editor, then runs its start-up activities.
   */
  @JvmOverloads
  fun openProject(path: Path, file: Path? = null): Project {
    val project = ProjectImpl(path.toAbsolutePath().normalize(), path.toAbsolutePath().normalize().fileName.toString())
    com.intellij.openapi.project.impl.ProjectImpl.PROJECT_PATH.set(project, path.toAbsolutePath().normalize())
    Disposer.register(ApplicationManager.getApplication(), project)
    synchronized(open) { open += project }
    project.getMessageBus().subscribeRegisteredListeners(PluginDescriptor.projectListeners)
    project.getService(com.intellij.execution.RunManager::class.java)
    file?.let { com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByNioFile(it) }
      ?.let { com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).openFile(it) }
    com.intellij.openapi.startup.StartupActivityRunner.run(project)
    return project
  }

  fun closeAndDispose(project: Project): Boolean {
    com.intellij.idea.StateStore.save(project as ComponentContainer)
    synchronized(open) { open -= project }
    Disposer.dispose(project)
    // Always true here; the platform returns false when closing the project is vetoed or
    // cancelled.
    return true
  }

  companion object {
    @JvmStatic
    fun getInstance(): ProjectManager = ApplicationManager.getApplication().getService(ProjectManager::class.java)

    @JvmStatic
    fun getInstanceIfCreated(): ProjectManager? = ApplicationManager.getApplication().getServiceIfCreated(ProjectManager::class.java)
  }
}

interface DumbAware
