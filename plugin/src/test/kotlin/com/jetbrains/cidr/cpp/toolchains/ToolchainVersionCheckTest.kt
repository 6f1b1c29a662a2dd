/*
 * Opens the toolchains settings page as the host does and builds its panel on the Swing thread. It
 * polls until every version label of the selected toolchain has text, then compares the labels
 * with the versions gcc, cmake and gdb print. A second test drives a VersionChecker with a fixed
 * version. It checks how render turns a missing version, a bundled tool that is not found, a plain
 * version, a version with a warning and a flagged version into an icon, a text and a tooltip.
 */
package com.jetbrains.cidr.cpp.toolchains

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.ConfigurableEP
import com.intellij.ui.SimpleColoredComponent
import com.jetbrains.cidr.cpp.ui.ERROR_ICON
import com.jetbrains.cidr.cpp.ui.OK_ICON
import com.jetbrains.cidr.cpp.ui.WARNING_ICON
import com.jetbrains.cidr.toolchains.ToolVersion
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.swing.SwingUtilities

/** The toolchains page, opened as the host opens it, reads the versions of this machine's gcc, cmake and gdb. */
class ToolchainVersionCheckTest {
  /**
   * Takes the first dotted number in the first output line: "cmake version 3.22.1" gives "3.22.1".
   * The pattern needs two parts and takes an optional third.
   */
  private fun firstVersion(vararg command: String): String {
    // Standard error is merged, so a version printed there is read too.
    val output = ProcessBuilder(*command).redirectErrorStream(true).start().inputStream.bufferedReader().readText()
    return Regex("\\d+\\.\\d+(\\.\\d+)?").find(output.lines().first())!!.value
  }

  /**
   * Runs block on the Swing thread and returns its value; the cast is unchecked because result
   * starts as null.
   */
  private fun <T> onEdt(block: () -> T): T {
    var result: T? = null
    SwingUtilities.invokeAndWait { result = block() }
    @Suppress("UNCHECKED_CAST")
    return result as T
  }

  @Test
  fun `the toolchains page shows the versions of the tools of the default toolchain`() {
    val ep = ExtensionPointName.extensions<ConfigurableEP>("com.intellij.applicationConfigurable").single { it.id == "CPPToolchains" }
    val page = Class.forName(ep.instanceClass).getDeclaredConstructor().newInstance() as CPPToolchainsConfigurable
    // reset loads the stored toolchains into the new panel before its labels are read.
    val panel = onEdt { (page.createComponent() as CPPToolchainsPanel).also { page.reset() } }
    try {
      val deadline = System.currentTimeMillis() + 30_000
      var texts = onEdt { panel.selectedPanel()!!.versionTexts() }
      // Versions are read in the background, so the labels are polled every 100 ms for up to 30
      // seconds; after that the asserts report whatever is shown.
      while (texts.values.any { it.isEmpty() } && System.currentTimeMillis() < deadline) {
        Thread.sleep(100)
        texts = onEdt { panel.selectedPanel()!!.versionTexts() }
      }
      // The default system tool set has no path of its own, yet its version must still be read.
      assertEquals("Version: ${firstVersion("gcc", "--version")}", texts["toolset"], "a system tool set has no path and is still read")
      assertEquals("Version: ${firstVersion("cmake", "--version")}", texts["cmake"])
      assertEquals("Version: ${firstVersion("gdb", "--version")}", texts["debugger"])
      assertTrue(texts["tools"]!!.startsWith("Build tool: "), texts.toString())
      // Reading versions must not mark the page as modified.
      assertEquals(false, onEdt { page.isModified })
    }
    finally {
      onEdt { page.disposeUIResources() }
    }
  }

  @Test
  fun `render shows not specified, not found, warnings and raw versions`() {
    // With requireNonEmpty set, a null selection is not read at all, and the first assert below
    // relies on that.
    val checker = object : VersionChecker<String>(requireNonEmpty = true, "test") {
      override fun readAndCheckVersion(selectedToolSet: CPPToolSet, selectedItem: String?) = CheckedVersion("Tool", ToolVersion("tool 1.2", "1.2", false))
      override fun getSelectedItem(): String? = null
    }
    // showRaw decides whether the raw version line is added to the label text.
    fun render(version: CheckedVersion?, showRaw: Boolean = true) = SimpleColoredComponent().also { checker.render(version, null, it, showRaw) }

    assertNull(checker.check(CPPToolSet(CPPToolSet.Kind.SYSTEM, null), null), "an empty selection is not read")
    render(null).let { assertEquals(ERROR_ICON, it.icon); assertEquals("Not specified", it.toString()) }
    render(CheckedVersion("Tool", bundled = true)).let { assertEquals(ERROR_ICON, it.icon); assertEquals("Bundled tool not found", it.toString()) }
    // A plain version gets the OK icon, and with showRaw the raw line follows the parsed version.
    render(CheckedVersion("Tool", ToolVersion("tool 1.2", "1.2", false))).let {
      assertEquals(OK_ICON, it.icon)
      assertEquals("Version: 1.2 tool 1.2", it.toString())
    }
    // A warning takes the raw line's place in the text as "; too old", and the raw line moves to
    // the tooltip.
    render(CheckedVersion("Tool", ToolVersion("tool 1.2", "1.2", false), warning = "too old")).let {
      assertEquals(WARNING_ICON, it.icon)
      assertEquals("Version: 1.2; too old", it.toString())
      assertEquals("tool 1.2", it.toolTipText)
    }
    // With the third ToolVersion argument true, the icon is a warning even without a warning text.
    render(CheckedVersion("Tool", ToolVersion("other 1.2", "1.2", true))).let { assertEquals(WARNING_ICON, it.icon) }
    // Without showRaw, the raw line goes to the tooltip even when there is no warning.
    render(CheckedVersion("Tool", ToolVersion("tool 1.2", "1.2", false)), showRaw = false).let { assertEquals("tool 1.2", it.toolTipText) }
  }
}
