/*
 * Exercises the debug targets of a DebugTargetProject, a generic target loop and a J-Link target
 * probe, with one open session per test. project opens the folder and runs the block with the
 * DebugTargetProject as receiver, so its session, ports, run and output are in scope. It closes
 * the project in finally, which also writes the stored targets. The tests cover the stored
 * selection, the advanced-setting switch, the selector popup, the settings page, the program
 * runner, a Run through gdbserver and the usage events of that run.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.RunManager
import com.intellij.idea.HostPopups
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.ConfigurableEP
import com.intellij.openapi.options.advanced.AdvancedSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Container
import java.nio.file.Path
import javax.swing.AbstractButton
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.tree.DefaultMutableTreeNode
import kotlin.io.path.readText

/** The debug targets of a project (010): state, settings page, selector, runner, launcher and usage events. */
class DebugTargetsTest {
  /**
   * selected marks one of the two targets as selected in its stored file before opening; null
   * leaves neither selected.
   */
  private fun <T> project(dir: Path, selected: String? = null, block: DebugTargetProject.() -> T): T {
    val project = DebugTargetProject(dir, selected)
    project.open()
    try {
      // The block's result is returned only after close in finally has run.
      return project.block()
    }
    finally {
      project.close()
    }
  }

  @Test
  fun `targets are read from the project with native first, and the selection is stored`(@TempDir dir: Path) {
    project(dir) {
      val service = session.project.service<DebugTargetService>()
      // Sorted, because the order in which files are read from the folder is not assumed.
      assertEquals(listOf("loop", "probe"), service.debugTargetsParameters.map { it.name }.sorted())
      val configuration = RunManager.getInstance(session.project).selectedConfiguration!!.configuration
      // Native comes first among a configuration's targets, and it is the selection when no file
      // is marked selected.
      assertEquals(NativeDebugTarget, service.getTargetsFor(configuration).first())
      assertEquals(NativeDebugTarget, service.selectedDebugTarget)
      // Opens the selector popup and picks the probe entry, as a user would type it in the
      // session.
      run("action DebugTargetsComboboxAction", "choose probe")
      assertEquals("probe", service.selectedDebugTarget.displayName)
    }
    // Checked after project() returns, because the selection reaches probe.xml only on close;
    // loop.xml must then have no selected attribute at all.
    assertTrue("selected=\"true\"" in dir.resolve(".idea/debugServers/probe.xml").readText(), "the selection is written on close")
    assertTrue("selected" !in dir.resolve(".idea/debugServers/loop.xml").readText())
  }

  @Test
  fun `with debug targets turned off the native target is used`(@TempDir dir: Path) {
    project(dir, selected = "loop") {
      val service = session.project.service<DebugTargetService>()
      assertEquals("loop", service.selectedDebugTarget.displayName)
      // The advanced setting is global, so finally turns it back on and later tests run with
      // targets enabled.
      AdvancedSettings.setBoolean(CLION_DEBUG_TARGETS_ENABLED, false)
      try {
        // With the setting off, the stored selection loop is ignored and Native is reported.
        assertEquals(NativeDebugTarget, service.selectedDebugTarget)
        run("action DebugTargetsComboboxAction")
        // The session prints this line when the action is not available, so the test searches the
        // output for it.
        assertTrue("'Debug Target' is disabled or hidden" in output)
      }
      finally {
        AdvancedSettings.setBoolean(CLION_DEBUG_TARGETS_ENABLED, true)
      }
    }
  }

  @Test
  fun `the selector lists the targets by group and selects one`(@TempDir dir: Path) {
    project(dir) {
      run("action DebugTargetsComboboxAction")
      // The popup lists Native, then the targets, then the edit entry; HostPopups.last is the
      // popup just shown.
      assertEquals(listOf("Native", "loop", "probe", "Edit Debug Targets..."), HostPopups.last!!.items.map { it.text })
      run("choose loop", "action DebugTargetsComboboxAction")
      // Once loop is chosen, the action's text is the selected target's name.
      assertTrue("action DebugTargetsComboboxAction: 'loop' performed" in output, output)
    }
  }

  @Test
  fun `the settings page copies and converts targets and applies them`(@TempDir dir: Path) {
    project(dir, selected = "probe") {
      // Finds the settings page by its id among the project configurables and builds it through
      // the session, as the host does.
      val ep = ExtensionPointName.extensions<ConfigurableEP>("com.intellij.projectConfigurable").first { it.id == "cidr.debugger.targets.configurable" }
      val page = session.createConfigurable(ep)!!
      lateinit var component: Container
      // Components are built and used on the Swing thread, and invokeAndWait holds the test until
      // each step ends.
      SwingUtilities.invokeAndWait { component = page.createComponent() as Container }
      SwingUtilities.invokeAndWait {
        val tree = component.all().filterIsInstance<JTree>().first()
        // The tree starts on the stored selection, probe.
        val selected = (tree.selectionPath!!.lastPathComponent as DefaultMutableTreeNode).userObject as DebugTargetEditorBase
        assertEquals("probe", selected.currentName())
        // Convert and Copy each add one target, so apply stores four: the two read from files and
        // two new ones.
        component.button("Convert to a generic debug target").doClick()
      }
      SwingUtilities.invokeAndWait { component.button("Copy Debug Target").doClick() }
      SwingUtilities.invokeAndWait { page.apply() }
      val names = session.project.service<DebugTargetService>().debugTargetsParameters.map { it.name }.sorted()
      assertEquals(4, names.size, names.toString())
      assertTrue("Generic probe" in names, names.toString())
      val generic = session.project.service<DebugTargetService>().debugTargetsParameters.first { it.name == "Generic probe" }
      // The generic form of a J-Link target connects over tcp to the probe's port, and its server
      // parameters carry the probe's device.
      assertEquals("tcp:localhost:$probePort", generic.gdbRemoteString)
      assertTrue("-device STM32F407VG" in generic.gdbServerParameters, generic.gdbServerParameters)
    }
  }

  @Test
  fun `the runner takes a configuration only with a target selected`(@TempDir dir: Path) {
    project(dir) {
      // Prints canRun for each executor; with Native selected, the runner declines the app
      // configuration.
      run("ext com.intellij.programRunner DebugTargetRunner")
      assertTrue("canRun(Run, 'app') = false" in output)
      // After loop is chosen, the same runner accepts the app configuration for both Run and
      // Debug.
      run("action DebugTargetsComboboxAction", "choose loop", "ext com.intellij.programRunner DebugTargetRunner")
      assertTrue("canRun(Run, 'app') = true" in output)
      assertTrue("canRun(Debug, 'app') = true" in output)
    }
  }

  @Test
  fun `Run downloads the program through the target's server`(@TempDir dir: Path) {
    project(dir, selected = "loop") {
      // Run starts gdbserver with the program; loop.xml sets download-type ALWAYS, so the program
      // is also loaded through the server.
      run("action Run")
      waitForOutput("Process finished with exit code")
      // genericPort is the free port written into loop.xml's gdbserver parameters.
      assertTrue("Listening on port $genericPort" in output, output)
      assertTrue(Regex("Loaded \\d+ bytes").containsMatchIn(output), output)
    }
  }

  @Test
  fun `a run logs its usage events`(@TempDir dir: Path) {
    project(dir, selected = "loop") {
      run("action Run")
      waitForOutput("Process finished with exit code")
      // Runs the collector extension, which prints one "logged" line per event; lines are trimmed
      // before the prefix check in case they are indented.
      run("ext com.intellij.statistics.counterUsagesCollector DebugTargetsCounterUsagesCollector")
      val logged = output.lines().filter { it.trim().startsWith("logged") }
      // type=GENERIC is loop's target kind, and custom_script_enabled=false matches loop.xml,
      // which sets no script.
      assertTrue(logged.any { "upload.start" in it && "type=GENERIC" in it && "custom_script_enabled=false" in it }, logged.toString())
      assertTrue(logged.any { "upload.finished" in it && "success=true" in it }, logged.toString())
      assertTrue(logged.any { "gdbserver.start" in it }, logged.toString())
    }
  }

  /**
   * Depth-first list of every nested component, each before its descendants.
   */
  private fun Container.all(): List<java.awt.Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }

  /**
   * Matches the visible text or the tooltip, so a button named only by its tooltip is found too.
   */
  private fun Container.button(text: String): AbstractButton =
    all().filterIsInstance<AbstractButton>().first { it.text == text || it.toolTipText == text }
}
