/*
 * Shows the `--help` output of a GDB server program in a read-only text area and lets a
 * double-click on an option line append that option to an arguments editor.
 * `notifyExecutableChanged` is the entry point: it skips a request equal to the last one, cancels
 * the previous run, and launches `readHelp` on the IO dispatcher. The text is then set back on the
 * EDT. `setArgumentsEditor` must be called first, or double-clicks do nothing. Each program whose
 * help was read without an exception is added to a ten-entry history that `historyProvider` reads
 * back.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextArea
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.io.File
import java.util.concurrent.TimeUnit
import javax.swing.JComponent
import javax.swing.text.JTextComponent

/**
 * The help of a GDB server program: its `--help` output, run off the interface thread whenever the program, working
 * folder or environment changes. Double-clicking an option of the help adds it to the arguments. The programs seen are
 * remembered as the executable field's history.
 */
class HelpComponent(private val project: Project, private val scope: CoroutineScope, parentDisposable: Disposable) {
  /**
   * Read-only so the help can only be copied or double-clicked, not edited.
   */
  private val text = JBTextArea(12, 60).apply { isEditable = false }
  private var argumentsEditor: JTextComponent? = null
  private var job: Job? = null
  /**
   * Last program, folder and environment asked for, compared by equality to skip repeated
   * notifications.
   */
  private var lastRequest: Triple<String, String, EnvironmentVariablesData>? = null

  val component: JComponent = JBScrollPane(text)

  /**
   * Application-wide list, so the history is shared by all projects; a missing list reads as
   * empty.
   */
  val historyProvider: () -> List<String> = { PropertiesComponent.getInstance().getList(HISTORY_KEY) ?: emptyList() }

  init {
    // Disposing the parent cancels a help run still in progress.
    Disposer.register(parentDisposable) { job?.cancel() }
    text.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        // Only double-clicks count; single clicks leave the arguments alone.
        if (e.clickCount != 2) return
        val line = text.getLineOfOffset(text.viewToModel2D(e.point))
        // The clicked line is trimmed and cut at the first blank, comma or '='; the first piece
        // counts only if it starts with '-'. Example: "  --port=2345, -p  listen port" gives
        // "--port"; "Usage: gdbserver" or an empty line gives nothing.
        val option = text.text.lines().getOrNull(line)?.trim()?.split(Regex("[\\s,=]"))?.firstOrNull()?.takeIf { it.startsWith("-") } ?: return
        // The trims keep exactly one space between options: an empty editor gets "--port", and "-a
        // " becomes "-a --port".
        argumentsEditor?.let { it.text = (it.text.trimEnd() + " " + option).trim() }
      }
    })
  }

  fun setArgumentsEditor(editor: JTextComponent) {
    argumentsEditor = editor
  }

  /** Shows the help of [executable] (run in [workingDirectory] with [environment]); returns the executable. */
  fun notifyExecutableChanged(executable: String, workingDirectory: String, environment: EnvironmentVariablesData): String {
    val request = Triple(executable, workingDirectory, environment)
    // Equal request: the help shown is already for it, so nothing runs again.
    if (request == lastRequest) return executable
    lastRequest = request
    // Cancels the run for the previous request so it does not compete with the new one.
    job?.cancel()
    // A blank program clears the help without starting a process; the request is still remembered.
    if (executable.isBlank()) {
      text.text = ""
      return executable
    }
    job = scope.launch(Dispatchers.IO) {
      val help = readHelp(executable, workingDirectory, environment)
      // Any modality lets the text update even while a modal dialog such as the settings is open.
      withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
        text.text = help
        // Scrolls the help back to its first line.
        text.caretPosition = 0
      }
    }
    return executable
  }

  private fun readHelp(executable: String, workingDirectory: String, environment: EnvironmentVariablesData): String {
    val helper = RunParametersHelper(project, executable, "--help", workingDirectory, environment)
    return try {
      val commandLine = helper.expandedCommandLine().withRedirectErrorStream(true)
      // A folder that is not an existing directory is dropped, so the process starts in the
      // default working directory instead of failing.
      if (commandLine.workDirectory?.isDirectory == false) commandLine.withWorkDirectory(null as File?)
      DebugTargetsCounterUsagesCollector.runHelpGdbServer(project, commandLine)
      val process = commandLine.createProcess()
      // Error output is merged into this stream, and the stream is read to its end before waiting.
      val output = process.inputStream.bufferedReader().readText()
      // After the output ends, the process gets up to 10 seconds to exit before it is killed; the
      // output read is returned either way.
      if (!process.waitFor(10, TimeUnit.SECONDS)) process.destroyForcibly()
      remember(executable)
      output
    }
    catch (e: Exception) {
      // Any failure becomes a message naming the program and the cause, and the program is not
      // added to the history.
      CLionExecutionBundle.message("debug.targets.help.unavailable", executable, e.message ?: e.toString())
    }
  }

  private fun remember(executable: String) {
    val history = historyProvider()
    // A program already in the history keeps its place; it is not moved to the front.
    if (executable in history) return
    // Newest first, capped at ten: with ten entries, adding one drops the oldest.
    PropertiesComponent.getInstance().setList(HISTORY_KEY, (listOf(executable) + history).take(10))
  }

  private companion object {
    const val HISTORY_KEY = "cidr.debug.targets.gdbserver.history"
  }
}
