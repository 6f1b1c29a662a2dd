/*
 * Checks that the natvis provider, run through a project session command, lists the visualizer
 * files of an MSVC toolchain's installation, and lists none once that toolchain is gone. The test
 * builds an installation folder, swaps the global toolchain list for one MSVC toolchain and runs
 * the command. It restores the saved list in finally, so later tests see the original toolchains,
 * and the second run then expects the SYSTEM answer with an empty list.
 */
package com.jetbrains.cidr.cpp.execution.debugger.formatters

import com.intellij.idea.ProjectSession
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.cpp.toolchains.MSVC
import com.jetbrains.cidr.toolchains.OSType
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText

/** The debugger asks the registered provider for the visualizers of the Visual Studio installation of the toolchain. */
class MSVCInstallationNatvisFileProviderTest {
  /**
   * The same command runs twice, once with the MSVC toolchain and once without it, so both answers
   * come from one string.
   */
  private val command = "ext cidr.debugger.natvisFileProvider MSVCInstallationNatvisFileProvider"

  @Test
  fun `an MSVC toolchain gives the natvis files of its installation`(@TempDir dir: Path) {
    val home = dir.resolve("VS")
    val visualizers = home.resolve("Common7/Packages/Debugger/Visualizers").createDirectories()
    // readme.txt shows that only .natvis files are listed.
    listOf("stl.natvis", "atlmfc.natvis", "readme.txt").forEach { visualizers.resolve(it).writeText("<AutoVisualizer/>") }
    val registry = CPPToolchains.getInstance()
    val saved = registry.getToolchains()
    try {
      registry.setToolchains(listOf(CPPToolchains.Toolchain(OSType.WIN).apply { name = "VS"; toolSet = MSVC(home.toString()) }))
      val out = ProjectSession.run(dir.resolve("project").createDirectories(), command)
      // atlmfc comes before stl, so the files are expected in name order, not in the order they
      // were written.
      assertTrue(out.contains("(MSVC): [${visualizers.resolve("atlmfc.natvis")}, ${visualizers.resolve("stl.natvis")}]"), out)
    }
    finally {
      registry.setToolchains(saved)
    }
    val out = ProjectSession.run(dir.resolve("project"), command)
    assertTrue(out.contains("(SYSTEM): []"), out)
  }
}
