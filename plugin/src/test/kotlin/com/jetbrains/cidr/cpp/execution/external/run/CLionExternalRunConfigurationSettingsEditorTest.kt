/*
 * Drives the settings editor of an external-target run configuration through its Swing components.
 * The configuration starts bound to target app of project proj, and the editor is reset from it.
 * The manager's target list then grows to show that the combo follows it, lib is picked and the
 * settings link is clicked. Last, the executable text is changed and applyTo writes target and
 * executable back. The manager is set back to app alone, and the project is closed in finally.
 */
package com.jetbrains.cidr.cpp.execution.external.run

import com.intellij.openapi.project.ProjectManager
import com.intellij.ui.HyperlinkLabel
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildConfiguration
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildManager
import com.jetbrains.cidr.cpp.execution.external.build.CLionExternalBuildTarget
import com.jetbrains.cidr.execution.BuildTargetData
import com.jetbrains.cidr.execution.ExecutableData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Container
import java.nio.file.Path
import javax.swing.JComboBox
import javax.swing.JTextField

/** The editor of a custom-target run configuration: target combo kept current, target settings link, executable. */
class CLionExternalRunConfigurationSettingsEditorTest {
  /**
   * Depth-first walk of the component tree: each child comes before its own descendants, so find
   * returns components in layout order.
   */
  private fun Container.all(): List<java.awt.Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }

  /**
   * reified so filterIsInstance can check the type at run time.
   */
  private inline fun <reified T> Container.find(): List<T> = all().filterIsInstance<T>()

  @Test
  fun `targets, link and executable are edited and applied`(@TempDir dir: Path) {
    val project = ProjectManager.getInstance().openProject(dir)
    try {
      val debug = listOf(CLionExternalBuildConfiguration("Debug", "make", "make clean"))
      val app = CLionExternalBuildTarget("app", "proj", debug)
      val lib = CLionExternalBuildTarget("lib", "proj", debug)
      val manager = CLionExternalBuildManager.getInstance(project)
      manager.setTargets(listOf(app))
      val configuration = CLionExternalRunConfiguration(project, "app").apply {
        targetData = BuildTargetData("proj", "app")
        executableData = ExecutableData("/work/app")
      }
      val editor = configuration.configurationEditor
      editor.resetFrom(configuration)
      val panel = editor.component as Container
      @Suppress("UNCHECKED_CAST")
      val combo = panel.find<JComboBox<*>>().single() as JComboBox<CLionExternalBuildTarget>
      assertEquals(app, combo.selectedItem)

      // No editor call is made here; the combo must update on its own when the manager's targets
      // change.
      manager.setTargets(listOf(app, lib))
      assertEquals(listOf(app, lib), (0 until combo.itemCount).map { combo.getItemAt(it) }, "the combo follows the targets")
      combo.selectedItem = lib
      // The link opens the settings of the combo's current item, which the manager records as
      // settingsTarget.
      panel.find<HyperlinkLabel>().single().doClick()
      assertEquals(lib, manager.settingsTarget)

      // The field is found by its text, because the panel can hold other text fields; the one
      // showing /work/app came from executableData.
      val executable = panel.find<JTextField>().first { it.text == "/work/app" }
      executable.text = "/work/lib-test"
      editor.applyTo(configuration)
      // The project name stays proj; only the target name comes from the combo selection.
      assertEquals(BuildTargetData("proj", "lib"), configuration.targetData)
      assertEquals(ExecutableData("/work/lib-test"), configuration.executableData)
      editor.dispose()
      manager.setTargets(listOf(app))
    }
    finally {
      ProjectManager.getInstance().closeAndDispose(project)
    }
  }
}
