/*
 * Edits one toolchain's tool set folder, CMake, debugger kind and debugger path in a four-row
 * grid. Each field change reruns its checker, and each status component shows its checker's
 * result. Checks asked for before the panel is first shown wait in `waiting` until `initialize`,
 * which runs them and then every check again. `apply` writes the fields into a toolchain, which
 * `CPPToolchainsPanel.editedToolchains` does for each panel it created.
 */
package com.jetbrains.cidr.cpp.toolchains.ui

import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.SimpleColoredComponent
import com.intellij.util.text.nullize
import com.jetbrains.cidr.cpp.ToolchainsBundle
import com.jetbrains.cidr.cpp.toolchains.CPPDebugger
import com.jetbrains.cidr.cpp.toolchains.CPPToolSet
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.cpp.toolchains.Checker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import java.util.concurrent.CompletableFuture
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

/**
 * The settings of one toolchain: its tool set folder, CMake and debugger, each with the version its checker reads in
 * the background, and whether the tools CMake builds with are there. Editing a field runs the checks again.
 */
class ToolchainPanel(toolchain: CPPToolchains.Toolchain, private val scope: CoroutineScope) : JPanel(GridBagLayout()) {
  val toolSetKind: CPPToolSet.Kind = toolchain.toolSet.kind
  internal val myToolSetPath = JTextField(toolchain.toolSet.home.orEmpty(), 30)
  /**
   * The bundled CMake text is the only item; the box is editable so a CMake path can be typed in.
   */
  internal val myCMake = JComboBox(arrayOf(BUNDLED_CMAKE)).apply { isEditable = true }
  internal val myDebugger = JComboBox(CPPDebugger.Kind.entries.toTypedArray())
  private val myDebuggerPath = JTextField(toolchain.debugger.path.orEmpty(), 30)
  private val toolSetVersion = SimpleColoredComponent()
  private val cmakeVersion = SimpleColoredComponent()
  private val debuggerVersion = SimpleColoredComponent()
  private val toolsState = SimpleColoredComponent()
  /**
   * Each adapter builds the tool set from the current fields when its check runs, not when the
   * panel was made.
   */
  private val toolSetChecker = VersionCheckerAdapter(toolSetVersion, ToolsetVersionChecker(this)) { CPPToolSet(toolSetKind, selectedToolSetPath) }
  private val cmakeChecker = VersionCheckerAdapter(cmakeVersion, CMakeVersionChecker(this)) { CPPToolSet(toolSetKind, selectedToolSetPath) }
  private val debuggerChecker = VersionCheckerAdapter(debuggerVersion, DebuggerVersionChecker(this)) { CPPToolSet(toolSetKind, selectedToolSetPath) }
  private val toolsChecker = CMakeToolsStateChecker(this, toolsState)
  /**
   * Maps each checker to the component it writes to, for the log line of
   * `runCheckerWhenInitialized`.
   */
  private val fields = mapOf(toolSetChecker to toolSetVersion, cmakeChecker to cmakeVersion, debuggerChecker to debuggerVersion, toolsChecker to toolsState)
  /**
   * False until the panel is first shown; checks asked for earlier are queued, not run.
   */
  private var initialized = false
  /**
   * Checks queued before the first showing, each with the future handed to its caller.
   */
  private val waiting = mutableListOf<Pair<Checker<*>, CompletableFuture<Unit>>>()

  init {
    // No custom path selects the bundled CMake entry.
    myCMake.selectedItem = toolchain.customCMakePath ?: BUNDLED_CMAKE
    myDebugger.selectedItem = toolchain.debugger.kind
    row(0, "cpp.toolchains.tool.set", myToolSetPath, toolSetVersion)
    row(1, "cpp.toolchains.cmake", myCMake, cmakeVersion)
    row(2, "cpp.toolchains.debugger", myDebugger, debuggerVersion)
    // The fourth row also carries the tools state, next to the debugger path.
    row(3, "cpp.toolchains.debugger.path", myDebuggerPath, toolsState)
    myToolSetPath.document.addDocumentListener(ToolchainPanelTextListener(this))
    myDebuggerPath.document.addDocumentListener(ToolchainPanelTextListener(this))
    // Editing the tool set folder reruns its version check.
    myToolSetPath.document.addDocumentListener(object : com.intellij.ui.DocumentAdapter() {
      override fun textChanged(e: javax.swing.event.DocumentEvent) {
        runCheckerWhenInitialized(toolSetChecker)
      }
    })
    myCMake.addActionListener { runCheckerWhenInitialized(cmakeChecker) }
    myDebugger.addActionListener { runCheckerWhenInitialized(debuggerChecker) }
  }

  val selectedCMake: SelectedCMake?
    get() {
      // The editor's text comes first, since typed text may not be in the selected item yet; blank
      // means nothing selected. Example: " /usr/bin/cmake " gives ("/usr/bin/cmake", false), and
      // the bundled entry gives (null, true).
      val text = (myCMake.editor.item ?: myCMake.selectedItem)?.toString()?.trim().nullize() ?: return null
      return if (text == BUNDLED_CMAKE) SelectedCMake(null, true) else SelectedCMake(text, false)
    }

  val selectedDebugger: CPPDebugger
    get() = CPPDebugger.create(myDebugger.selectedItem as CPPDebugger.Kind, myDebuggerPath.text.trim().nullize())

  val selectedToolSetPath: String?
    get() = myToolSetPath.text.trim().nullize()

  /** Writes the panel's settings into [toolchain]. */
  fun apply(toolchain: CPPToolchains.Toolchain) {
    // Both the bundled CMake and an empty choice store no custom CMake path.
    toolchain.toolSet = CPPToolSet(toolSetKind, selectedToolSetPath)
    toolchain.customCMakePath = selectedCMake?.path
    toolchain.debugger = selectedDebugger
  }

  /** The panel is shown: runs the checks, and the ones asked for before. */
  fun initialize() {
    // Runs once; later showings of the same panel keep their results.
    if (initialized) return
    initialized = true
    // Each queued check runs now, and its caller's future completes when that run ends, whether or
    // not it failed.
    waiting.forEach { (checker, done) -> checker.run().whenComplete { _, _ -> done.complete(Unit) } }
    waiting.clear()
    // The three version checks then run again, and `Checker` drops the result of the queued run
    // when a later run has started.
    listOf(toolSetChecker, cmakeChecker, debuggerChecker).forEach { runCheckerWhenInitialized(it) }
    // Launched in the page's scope, so it stops when the page is disposed.
    scope.launch { CMakeToolsCheckerRunner(this@ToolchainPanel, toolsChecker).run() }
  }

  /** Runs the check now when the panel is shown, else once it is; the future completes when its result is shown. */
  fun runCheckerWhenInitialized(checker: Checker<*>): CompletableFuture<Unit> {
    // Before the first showing, the future is parked in `waiting` and completes only after
    // `initialize` runs the check.
    val done = if (initialized) checker.run() else CompletableFuture<Unit>().also { waiting += checker to it }
    // Once the run ends, logs the checker's name and the text its status field shows.
    return done.thenApply { LOG.info("${checker.name}: ${fields[checker] ?: ""}") }
  }

  /** The text each check shows, by tool. */
  fun versionTexts(): Map<String, String> = mapOf("toolset" to "$toolSetVersion", "cmake" to "$cmakeVersion", "debugger" to "$debuggerVersion", "tools" to "$toolsState")

  private fun row(y: Int, labelKey: String, field: JComponent, status: JComponent) {
    // Column 0 is the label, column 1 the field, which takes all extra width, and column 2 the
    // status.
    fun at(x: Int, weight: Double) = GridBagConstraints().apply {
      gridx = x; gridy = y; weightx = weight; anchor = GridBagConstraints.WEST; insets = Insets(2, 4, 2, 4)
      fill = if (weight > 0) GridBagConstraints.HORIZONTAL else GridBagConstraints.NONE
    }
    add(JLabel(ToolchainsBundle.message(labelKey)), at(0, 0.0))
    add(field, at(1, 1.0))
    add(status, at(2, 0.0))
  }

  private companion object {
    val LOG = Logger.getInstance(ToolchainPanel::class.java)
    /**
     * Shown text of the bundled choice; typed text equal to it is read as the bundled CMake.
     */
    val BUNDLED_CMAKE = ToolchainsBundle.message("cpp.toolchains.cmake.bundled")
  }
}
