// Stand-in for the C/C++ language core's workspace of a project: the resolve configurations that each project model
// (a client key such as "SINGLE_FILE") commits. The workspace is initialized once it is first asked for; listeners
// hear of the initialization and of each commit, and of the symbol building that follows each.
package com.jetbrains.cidr.lang.workspace

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.SimpleModificationTracker
import com.jetbrains.cidr.lang.symbols.OCSymbolTablesBuildingListener

class OCWorkspace(private val project: Project) {
  private val models = LinkedHashMap<String, List<OCResolveConfiguration>>()
  private val whenInitialized = mutableListOf<Runnable>()
  @Volatile
  var isInitialized = false
    private set

  class ModificationTrackers {
    val resolveConfigurationsTracker = SimpleModificationTracker()
  }

  val modificationTrackers = ModificationTrackers()

  init {
    ApplicationManager.getApplication().executeOnPooledThread {
      val pending = synchronized(whenInitialized) {
        isInitialized = true
        whenInitialized.toList().also { whenInitialized.clear() }
      }
      if (!project.isDisposed()) project.getMessageBus().syncPublisher(OCWorkspaceListener.TOPIC).workspaceInitializationFinished(true)
      pending.forEach { it.run() }
      buildSymbols()
    }
  }

  /** The classic engine builds the symbols of the workspace's files, then tells the symbol building listeners. */
  private fun buildSymbols() {
    ApplicationManager.getApplication().executeOnPooledThread {
      if (!project.isDisposed()) project.getMessageBus().syncPublisher(OCSymbolTablesBuildingListener.TOPIC).buildingFinished()
    }
  }

  val configurations: List<OCResolveConfiguration> get() = synchronized(models) { models.values.flatten() }

  fun getModifiableModel(clientKey: String, clear: Boolean = false): ModifiableModel =
    ModifiableModel(clientKey, if (clear) emptyList() else synchronized(models) { models[clientKey].orEmpty() })

  internal fun runWhenInitialized(action: Runnable) {
    synchronized(whenInitialized) {
      if (!isInitialized) {
        whenInitialized += action
        return
      }
    }
    action.run()
  }

  /** Changes to one project model's configurations, made visible all at once by [commit]. */
  inner class ModifiableModel(private val clientKey: String, initial: List<OCResolveConfiguration>) {
    private val configurations = LinkedHashMap(initial.associateBy { it.uniqueId })
    private var preCommitted = false

    fun getConfigurationById(id: String): OCResolveConfiguration? = configurations[id]

    fun removeConfiguration(configuration: OCResolveConfiguration) {
      configurations.remove(configuration.uniqueId)
    }

    fun addConfiguration(id: String, displayName: String): OCResolveConfiguration.ModifiableModel =
      OCResolveConfiguration.ModifiableModel(id, displayName).also { configurations[id] = it }

    fun preCommit() {
      preCommitted = true
    }

    fun commit() {
      check(preCommitted) { "preCommit must run before commit" }
      synchronized(models) { models[clientKey] = configurations.values.toList() }
      modificationTrackers.resolveConfigurationsTracker.incModificationCount()
      project.getMessageBus().syncPublisher(OCWorkspaceListener.TOPIC).workspaceChanged(OCWorkspaceListener.OCWorkspaceEvent(clientKey, true))
      buildSymbols()
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): OCWorkspace = project.service()
  }
}
