/*
 * Drives the Meson plugin through a ProjectSession opened on a temp folder that holds a small
 * Meson project with one executable and one library. The first test finds the Meson settings page
 * by its registration id and edits its fields on the Swing event thread, locating them by walking
 * the component tree. It then checks the stored profile and the executable cache after apply. The
 * second test opens the Meson tool window, waits for MesonModelManager to hold a model and checks
 * the printed target tree. It then edits meson.build, runs the clean-and-refresh action, waits for
 * a new model object and checks the panel's accessible name. Each test closes its session in
 * finally.
 */
package com.jetbrains.cidr.meson

import com.intellij.idea.ProjectSession
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableEP
import com.intellij.openapi.ui.ComboBox
import com.jetbrains.cidr.meson.project.MesonModelManager
import com.jetbrains.cidr.meson.settings.MesonProjectSettings
import com.jetbrains.cidr.meson.toolwindow.MesonToolWindowPanel
import com.jetbrains.cidr.meson.ui.executable.MesonExecutableCacheService
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Component
import java.awt.Container
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import javax.swing.JLabel
import javax.swing.SwingUtilities
import javax.swing.text.JTextComponent
import kotlin.io.path.exists
import kotlin.io.path.writeText

/** The Meson profile page and the Meson tool window, run on a project that the real meson sets up. */
class MesonTest {
  /**
   * Polls every 100 ms and throws IllegalStateException naming what after 120 seconds; the real
   * meson setup runs inside this wait.
   */
  private fun waitFor(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 120_000
    while (!condition()) {
      check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
      Thread.sleep(100)
    }
  }

  /**
   * Collects every descendant depth-first, each parent before its children; the receiver itself is
   * not in the list.
   */
  private fun Container.all(): List<Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }

  /** The text field in the row labelled [label]. */
  private fun Container.field(label: String): JTextComponent =
    all().filterIsInstance<JLabel>().single { it.text == label }.parent.let { row -> (row as Container).all().filterIsInstance<JTextComponent>().first() }

  private fun mesonProject(dir: Path) {
    // The tool window test expects exactly these two targets, hello as an executable and util as a
    // library, and later rewrites this file without util.
    dir.resolve("meson.build").writeText("project('demo', 'c')\nexecutable('hello', 'main.c')\nlibrary('util', 'util.c')\n")
    dir.resolve("main.c").writeText("int main(void) { return 0; }\n")
    dir.resolve("util.c").writeText("int util(void) { return 1; }\n")
  }

  @Test
  fun `the profile page keeps the edited profile in normal form and caches the executable`(@TempDir dir: Path) {
    mesonProject(dir)
    // Session output goes into a buffer that is never read, so nothing is printed.
    val session = ProjectSession.open(dir, PrintStream(ByteArrayOutputStream()))
    try {
      val project = session.project
      // single fails if the id is registered zero times or more than once.
      val ep = ExtensionPointName.extensions<ConfigurableEP>("com.intellij.projectConfigurable").single { it.id == "meson.settings" }
      val page = session.createConfigurable(ep) as Configurable
      // invokeAndWait runs the block on the event thread and returns only when it is done, so the
      // assertions after it see the applied settings.
      SwingUtilities.invokeAndWait {
        val component = page.createComponent() as Container
        // reset loads the stored profile into the fields, which is why the page reports no change
        // before the edits.
        page.reset()
        assertFalse(page.isModified)
        // The padded value is stored as "out", so apply trims the build directory.
        component.field("Build directory:").text = "  out  "
        // The quoted argument is kept as one option, "-Dname=a b", with its quotes removed.
        component.field("Setup options:").text = "--buildtype=release \"-Dname=a b\""
        (component.all().filterIsInstance<ComboBox<*>>().single { it.isEditable }.editor.editorComponent as JTextComponent).text = "/usr/bin/meson"
        assertTrue(page.isModified)
        page.apply()
        assertFalse(page.isModified)
        page.disposeUIResources()
      }
      val profile = MesonProjectSettings.getInstance(project).profiles.first()
      assertEquals("out", profile.buildDir)
      assertEquals(listOf("--buildtype=release", "-Dname=a b"), profile.setupOptions)
      assertEquals("/usr/bin/meson", profile.mesonExecutable)
      // Applying the page also records the executable in the application-wide cache, which
      // getExecutables(null) lists.
      assertTrue("/usr/bin/meson" in MesonExecutableCacheService.getInstance().getExecutables(null))
    }
    finally {
      session.close()
    }
  }

  @Test
  fun `the tool window shows the targets meson reports, and its actions reload them`(@TempDir dir: Path) {
    mesonProject(dir)
    val output = ByteArrayOutputStream()
    // Autoflush makes each line printed by the session appear in output at once.
    val session = ProjectSession.open(dir, PrintStream(output, true))
    try {
      val project = session.project
      // Opening the tool window starts the first meson setup and model load, which the wait below
      // watches.
      session.run("toolwindow Meson")
      waitFor("the Meson model") { MesonModelManager.getInstance(project).state != null }
      // The meson setup ran into buildDir, which now holds meson-private.
      assertTrue(dir.resolve("buildDir/meson-private").exists())
      // Clearing the buffer makes the next check see only the tree printed by the second tool
      // window command.
      output.reset()
      session.run("toolwindow Meson")
      // The tree lists the project folder first, then each target with its kind; meson reports
      // library('util') as a shared library.
      assertTrue(output.toString().contains("tree [${dir.fileName}, hello (executable), util (shared library)]"), output.toString())

      dir.resolve("meson.build").writeText("project('demo', 'c')\nexecutable('hello', 'main.c')\n")
      // Keeping the old model lets the wait below detect the reload by identity, even if the new
      // model compared equal.
      val loaded = MesonModelManager.getInstance(project).state
      session.run("action Meson.CleanAndRefreshProject")
      waitFor("the reload") { MesonModelManager.getInstance(project).state !== loaded }
      // After the reload only hello is left, since util was removed from meson.build.
      assertEquals(listOf(MesonModelManager.Target("hello", "executable")), MesonModelManager.getInstance(project).state!!.targets)

      SwingUtilities.invokeAndWait {
        val panel = MesonToolWindowPanel(project)
        // Before Swing has set the panel's own context, the panel answers "Meson" itself.
        assertEquals("Meson", panel.accessibleContext.accessibleName)
        // Once Swing has set the panel's own context, the panel answers through it.
        Component::class.java.getDeclaredField("accessibleContext").apply { isAccessible = true }.set(panel, JLabel().accessibleContext)
        assertEquals("Meson", panel.accessibleContext.accessibleName)
      }
    }
    finally {
      session.close()
    }
  }
}
