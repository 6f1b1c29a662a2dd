/*
 * Detects an external executable and reads its version, and checks the result. Each case calls
 * detect, which opens a project in the temp folder, fills a fresh state through
 * ExecutableDetectUtil.fillExecutableInformation, and closes the project afterwards. The state's
 * full path, version and status text are then asserted.
 */
package com.jetbrains.clion.ui.externaltool

import com.intellij.openapi.project.ProjectManager
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText

/** An external tool is looked for in the toolchain's environment and its version read. */
class ExecutableDetectUtilTest {
  /**
   * The defaults are the default toolchain, no path contributor and
   * ExecutableVersionDetector.byFlag(), so each case overrides only the argument it checks.
   */
  private fun detect(dir: Path, executable: String, toolchain: CPPToolchains.Toolchain? = CPPToolchains.getInstance().defaultToolchain,
                     contributor: ExecutableDetectPathContributor? = null,
                     detector: ExecutableVersionDetector = ExecutableVersionDetector.byFlag()): ExecutableConfigurableDetectState {
    val project = ProjectManager.getInstance().openProject(dir)
    try {
      return ExecutableConfigurableDetectState().also {
        // runBlocking waits for the suspending fill to finish. "The tool" is the display name that
        // appears in the no-toolchain and unreadable-version messages below.
        runBlocking { ExecutableDetectUtil.fillExecutableInformation(project, "The tool", it, toolchain, executable, contributor, detector) }
      }
    }
    finally {
      // This runs even when detection throws, so no project stays open for the next case.
      ProjectManager.getInstance().closeAndDispose(project)
    }
  }

  @Test
  fun `cmake is found on PATH with its version`(@TempDir dir: Path) {
    val state = detect(dir, "cmake")
    // The expected version is the first line that cmake prints for --version, trimmed, so this
    // case needs cmake on the PATH.
    val expected = ProcessBuilder("cmake", "--version").start().inputStream.bufferedReader().readLine().trim()
    assertEquals(File(state.fullPath!!).name, "cmake")
    assertEquals(expected, state.version)
    assertEquals("Found ${state.fullPath}: $expected", state.status)
  }

  @Test
  fun `contributed folders come before PATH, then which, then nothing`(@TempDir dir: Path) {
    val bin = dir.resolve("tools/bin").createDirectories()
    // A shell script named cmake prints a fixed version line, and it is marked executable so it
    // can run as the tool.
    bin.resolve("cmake").apply { writeText("#!/bin/sh\necho 'cmake version 9.9.9'\n") }.toFile().setExecutable(true)
    val own = detect(dir, "cmake", contributor = { listOf(bin.toString()) })
    // The script's own path, not a cmake found on PATH, shows that the contributed folder was
    // used.
    assertEquals(bin.resolve("cmake").toString(), own.fullPath)
    assertEquals("cmake version 9.9.9", own.version)

    val missing = detect(dir, "no-such-tool-here")
    assertNull(missing.fullPath)
    assertTrue(missing.isError)
    // The message gives the executable twice, then the toolchain by its name, here 'Default'.
    assertEquals("no-such-tool-here (no-such-tool-here) is not found in toolchain 'Default'", missing.status)

    val noToolchain = detect(dir, "cmake", toolchain = null)
    assertEquals("No toolchain is selected: The tool cannot be detected", noToolchain.status)

    val broken = detect(dir, "cmake", detector = { _, _, _, _ -> error("no version") })
    assertEquals("Cannot read the version of The tool (cmake)", broken.status)
  }
}
