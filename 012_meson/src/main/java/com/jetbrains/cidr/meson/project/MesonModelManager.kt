package com.jetbrains.cidr.meson.project

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.meson.settings.MesonProjectSettings
import com.jetbrains.cidr.meson.settings.MesonSettingsUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The Meson model of a project: the targets Meson reports for the project's root (the folder of its top meson.build)
 * once the build folder is set up with the first profile. Loading starts when the manager is first asked for and
 * again on each reload.
 */
@Service(Service.Level.PROJECT)
class MesonModelManager(private val project: Project, private val coroutineScope: CoroutineScope) {
  data class Target(val name: String, val type: String)

  /** The model: the project root, the targets, and the error of the last load (null when it loaded). */
  data class State(val root: File?, val targets: List<Target>, val error: String? = null)

  interface Listener {
    fun onModelChanged(oldState: State, newState: State)
    fun onModelInitialized(newState: State)
  }

  private val listeners = CopyOnWriteArrayList<Listener>()
  private val loading = Mutex()
  @Volatile
  var state: State? = null
    private set

  /** The folder whose meson.build is the project's; the project folder until changed. */
  @Volatile
  var root: File? = project.basePath?.let(::File)
    private set

  init {
    reload()
  }

  /** [listener] hears of the model until [scope] ends; if the model is loaded already, it hears of it at once. */
  fun safelySubscribe(scope: CoroutineScope, listener: Listener) {
    listeners += listener
    scope.coroutineContext[Job]?.invokeOnCompletion { listeners -= listener }
    state?.let { listener.onModelInitialized(it) }
  }

  fun changeRoot(newRoot: File) {
    root = newRoot
    reload()
  }

  /** Loads the model again; [clean] sets the build folder up anew first. */
  fun reload(clean: Boolean = false): Job = coroutineScope.launch(Dispatchers.IO) {
    loading.withLock {
      val newState = load(clean)
      val oldState = state
      state = newState
      if (oldState == null) listeners.forEach { it.onModelInitialized(newState) }
      else listeners.forEach { it.onModelChanged(oldState, newState) }
    }
  }

  private fun load(clean: Boolean): State {
    val root = root?.takeIf { File(it, "meson.build").isFile } ?: return State(null, emptyList(), "No meson.build in ${root}")
    val profile = MesonProjectSettings.getInstance(project).profiles.first()
    val meson = profile.mesonExecutable.ifEmpty { "meson" }
    val buildDir = File(root, profile.buildDir.ifEmpty { MesonProjectSettings.DEFAULT_BUILD_DIR })
    return try {
      if (clean && buildDir.exists()) buildDir.deleteRecursively()
      if (!File(buildDir, "meson-private").isDirectory) {
        run(root, listOf(meson, "setup") + profile.setupOptions.ifEmpty { MesonSettingsUtil.DEFAULT_SETUP_OPTIONS } + buildDir.path)
      }
      val targets = Json.parseToJsonElement(run(root, listOf(meson, "introspect", "--targets", buildDir.path))).jsonArray.map {
        Target(it.jsonObject["name"]!!.jsonPrimitive.content, it.jsonObject["type"]!!.jsonPrimitive.content)
      }
      State(root, targets)
    }
    catch (e: Exception) {
      LOG.warn("Cannot load the Meson project in $root: ${e.message}")
      State(root, emptyList(), e.message)
    }
  }

  private fun run(directory: File, command: List<String>): String {
    val process = ProcessBuilder(command).directory(directory).redirectErrorStream(false).start()
    val errors = StringBuilder()
    val errorReader = Thread { errors.append(process.errorStream.bufferedReader().readText()) }.apply { start() }
    val output = process.inputStream.bufferedReader().readText()
    errorReader.join()
    if (!process.waitFor(5, TimeUnit.MINUTES)) process.destroyForcibly()
    if (process.exitValue() != 0) {
      throw IllegalStateException("${command.take(2).joinToString(" ")} failed: ${(errors.ifBlank { output }).lines().lastOrNull { it.isNotBlank() }}")
    }
    return output
  }

  companion object {
    private val LOG = Logger.getInstance(MesonModelManager::class.java)

    fun getInstance(project: Project): MesonModelManager = project.service()
  }
}
