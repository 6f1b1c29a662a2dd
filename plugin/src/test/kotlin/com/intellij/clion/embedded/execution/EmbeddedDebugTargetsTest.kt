/*
 * Drives a DebugTargetProject through text commands and its Swing settings page to check the
 * embedded debug targets end to end. Actions are run as commands and judged by the captured
 * output. The settings page is built from its registered extension, and its components are found
 * by walking the Swing tree. The project helper opens a project with a selected target and always
 * closes it, and page builds the configurable on the event thread. The tests that open the page
 * dispose its UI resources at the end.
 */
package com.intellij.clion.embedded.execution

import com.intellij.idea.HostPopups
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableEP
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Container
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.AbstractButton
import javax.swing.JLabel
import javax.swing.JTextArea
import javax.swing.SwingUtilities

/** The embedded debug targets (004): MCU reset, the J-Link target, the generic target's Validate, the debugger tab. */
class EmbeddedDebugTargetsTest {
  /**
   * Opens the project before the block and closes it in finally, so a failed assertion still
   * closes the project.
   */
  private fun <T> project(dir: Path, selected: String, block: DebugTargetProject.() -> T): T {
    val project = DebugTargetProject(dir, selected)
    project.open()
    try {
      return project.block()
    }
    finally {
      project.close()
    }
  }

  /** Opens the debug targets page the way `settings cidr.debugger.targets.configurable` does; the selected target is shown. */
  private fun DebugTargetProject.page(): Pair<Configurable, Container> {
    // Finds the page's extension by id among all project configurables. first throws if no
    // extension has that id.
    val ep = ExtensionPointName.extensions<ConfigurableEP>("com.intellij.projectConfigurable").first { it.id == "cidr.debugger.targets.configurable" }
    val page = session.createConfigurable(ep)!!
    lateinit var component: Container
    // Component creation runs on the event dispatch thread, as Swing requires.
    SwingUtilities.invokeAndWait { component = page.createComponent() as Container }
    // An empty task queued behind the creation lets any tasks that creation posted run before the
    // components are read.
    SwingUtilities.invokeAndWait { }
    return page to component
  }

  @Test
  fun `MCU reset sends the reset command to the probe's server`(@TempDir dir: Path) {
    project(dir, "probe") {
      run("action Debug")
      // Waits for the connected reply so the reset goes to a live debug session.
      waitForOutput("^connected")
      run("action intellij.clion.embedded.mcu.reset")
      assertTrue("action intellij.clion.embedded.mcu.reset: 'Reset MCU' performed" in output, output)
      // The stand-in board is this machine's gdbserver, which has no reset: it answers the command with its list.
      waitForOutput("Unknown monitor command")
    }
  }

  @Test
  fun `the J-Link target starts its server with its argument line and gdb connects to its port`(@TempDir dir: Path) {
    project(dir, "probe") {
      run("action Run")
      waitForOutput("Process finished with exit code")
      // The expected line uses probePort, so it matches whichever port the project chose.
      assertTrue("J-Link GDB server stand-in: -nogui -select USB -halt -device STM32F407VG -if SWD -noir -port $probePort " +
                 "-speed 8000 -nosinglerun" in output, output)
      assertTrue("Remote debugging from host" in output, output)
    }
  }

  @Test
  fun `Validate runs the generic target's server and shows its output`(@TempDir dir: Path) {
    project(dir, "loop") {
      val (page, component) = page()
      // Cleared first, so the dialog read below is the one that Validate opens.
      HostPopups.lastDialog = null
      // Searches the whole component tree for the button and clicks it on the event thread.
      SwingUtilities.invokeAndWait { component.all().filterIsInstance<AbstractButton>().first { it.text == "Validate" }.doClick() }
      val dialog = HostPopups.lastDialog!!
      assertEquals("Validate GDB Server", dialog.title)
      val text = (dialog.contentPanel as Container).all().filterIsInstance<JTextArea>().single()
      // The output arrives asynchronously, so the text area is polled until the expected line
      // appears.
      waitFor("the server's output in the dialog") { "Listening on port $genericPort" in text.text }
      // Closes the dialog with exit code 0 and releases the page, both on the event thread.
      SwingUtilities.invokeAndWait { dialog.close(0); page.disposeUIResources() }
    }
  }

  @Test
  fun `the debugger tab checks the working directory off the interface thread`(@TempDir dir: Path) {
    project(dir, "loop") {
      val (page, component) = page()
      // The field is reached through the label bound to it.
      val field = component.all().filterIsInstance<JLabel>().first { it.text == "Working directory:" }.labelFor as TextFieldWithBrowseButton
      val panel = SwingUtilities.getAncestorOfClass(DialogPanel::class.java, field) as DialogPanel
      fun problems(): List<String> {
        var messages = emptyList<String>()
        // validateAll runs on the event thread, and its messages are copied out through a local
        // var.
        SwingUtilities.invokeAndWait { messages = panel.validateAll().map { it.message } }
        return messages
      }
      SwingUtilities.invokeAndWait { field.text = dir.resolve("missing").toString() }
      // Polled because the directory check runs off the interface thread and reports later.
      waitFor("the missing directory to be reported") { "The debugger working directory does not exist" in problems() }
      SwingUtilities.invokeAndWait { field.text = Files.createDirectories(dir.resolve("work")).toString() }
      // With an existing directory, every problem must clear.
      waitFor("the directory to be accepted") { problems().isEmpty() }
      SwingUtilities.invokeAndWait { page.disposeUIResources() }
    }
  }

  /**
   * Depth-first list of every descendant, with each container listed before its children.
   */
  private fun Container.all(): List<java.awt.Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }

}
