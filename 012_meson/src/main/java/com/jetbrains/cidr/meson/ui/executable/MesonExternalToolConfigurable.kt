package com.jetbrains.cidr.meson.ui.executable

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.Panel
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.meson.bundle.MesonBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.TimeUnit
import javax.swing.JLabel

/**
 * The Meson executable of a profile as an external tool: the one found in the toolchain's PATH stands for an empty
 * field, and a comment under the field tells the version of the executable in use, checked while the page is showing.
 */
class MesonExternalToolConfigurable(
  private val project: Project,
  private val toolName: String,
  private val toolchainProperty: ObservableProperty<CPPToolchains.Toolchain?>,
  private val executableProperty: ObservableMutableProperty<String>,
) {
  private val comment = JLabel()
  private val changes = Channel<Unit>(Channel.CONFLATED)

  /** What an empty executable field stands for: the executable found for the toolchain, or that none is found. */
  val emptyText: String
    get() = detect(toolchainProperty.get())?.let { MesonBundle.message("settings.executable.detected", it.path) }
            ?: MesonBundle.message("settings.executable.not.found")

  init {
    executableProperty.afterChange { changes.trySend(Unit) }
    toolchainProperty.afterChange { changes.trySend(Unit) }
  }

  fun commentCreator(): Panel.() -> Unit = {
    row("") { cell(comment) }
  }

  /** Checks the executable in use each time it or the toolchain changes, until cancelled. */
  suspend fun serve() {
    changes.trySend(Unit)
    for (change in changes) {
      val text = withContext(Dispatchers.IO) { describe() }
      withContext(Dispatchers.Main) { comment.text = text }
    }
  }

  private fun describe(): String {
    val executable = executableProperty.get().takeIf { it.isNotBlank() }?.let(::File) ?: detect(toolchainProperty.get())
                     ?: return MesonBundle.message("settings.executable.not.found")
    val version = try {
      val process = ProcessBuilder(executable.path, "--version").redirectErrorStream(true).start()
      val output = process.inputStream.bufferedReader().readText().trim()
      if (!process.waitFor(30, TimeUnit.SECONDS)) process.destroyForcibly()
      output.takeIf { process.exitValue() == 0 && it.isNotEmpty() }
    }
    catch (e: java.io.IOException) {
      null
    }
    return version?.let { MesonBundle.message("settings.executable.version", "$toolName $it") }
           ?: MesonBundle.message("settings.executable.no.version", executable.path)
  }

  private fun detect(toolchain: CPPToolchains.Toolchain?): File? {
    val chosen = toolchain ?: CPPToolchains.getInstance().defaultToolchain ?: return null
    return CPPEnvironment(chosen, project, null).findInPath("meson")
  }
}
