/*
 * Opens single C and C++ source files as projects and checks what run-file support builds for
 * them. For a file with main, that is a selected run configuration on the file's real path, a
 * workspace configuration with compiler features, one build target and Run line markers. Removing
 * the configuration must drop the target and the workspace entry. A second test turns on the
 * registry key for the backend engine and checks that engine's marker provider, and a third
 * expects no configuration for a file without main. Most state is built in the background, so each
 * step polls with waitFor.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.execution.RunManager
import com.intellij.idea.ProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import kotlin.io.path.writeText

/** A C/C++ file opened as a project: its entry point found, its run configuration, target and compiler information. */
class CppFileRunTest {
  /**
   * Polls every 50 ms for up to 60 seconds; on timeout check throws IllegalStateException naming
   * what was awaited.
   */
  private fun waitFor(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 60_000
    while (!condition()) {
      check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
      Thread.sleep(50)
    }
  }

  private fun open(file: Path): Pair<ProjectSession, ByteArrayOutputStream> {
    val output = ByteArrayOutputStream()
    // Session output goes to an autoflushing byte buffer, so lines printed by ext commands can be
    // read back with toString.
    return ProjectSession.open(file, PrintStream(output, true)) to output
  }

  @Test
  fun `a file with main gets a selected run configuration, a target with compiler information and a Run marker`(@TempDir dir: Path) {
    val source = dir.resolve("hello.c")
    source.writeText("#include <stdio.h>\nint main(void) { puts(\"hi\"); return 0; }\n")
    val (session, output) = open(source)
    try {
      val project = session.project
      waitFor("the run configuration") { RunManager.getInstance(project).selectedConfiguration != null }
      val settings = RunManager.getInstance(project).selectedConfiguration!!
      val configuration = settings.configuration as CppFileRunConfiguration
      // toRealPath resolves any symbolic links in the temporary folder's path, so the comparison
      // holds on hosts that have them.
      assertEquals(source.toRealPath().toString(), configuration.data.sourceFile)
      waitFor("the compiler information") {
        // The workspace configuration is keyed by the source path and counts as ready once its C
        // compiler features are known.
        OCWorkspace.getInstance(project).configurations.any { it.uniqueId == configuration.data.sourceFile && it.getCompilerSettings(CLanguageKind.C, null).compilerFeatures.isNotEmpty() }
      }
      // Exactly one build target, whose id is the source path.
      assertEquals(listOf(configuration.data.sourceFile), project.service<CppFileBuildTargetsService>().targets.map { it.id })

      // The provider's markers are printed with the file name and the offset of main.
      session.run("ext com.intellij.runLineMarkerContributor CppFileRunLineMarkerProvider")
      assertTrue(output.toString().contains("hello.c: Run markers: the file, 'main' at offset"), output.toString())

      // Removing the configuration drops its target and its resolve configuration.
      RunManager.getInstance(project).removeConfiguration(settings)
      // Waits until the workspace entry keyed by the path is gone; the target list must then
      // already be empty.
      waitFor("the configuration's removal") { OCWorkspace.getInstance(project).configurations.none { it.uniqueId == configuration.data.sourceFile } }
      assertTrue(project.service<CppFileBuildTargetsService>().targets.isEmpty())
    }
    finally {
      session.close()
    }
  }

  @Test
  fun `with the backend engine the backend finds the entry point and marks it`(@TempDir dir: Path) {
    val source = dir.resolve("app.cpp")
    source.writeText("int helper() { return 1; }\nint main() { return helper(); }\n")
    // The registry value is global, so finally sets it back; it is set before opening so the
    // session starts with the backend engine.
    Registry.get("cidr.runFile.nova").setValue(true)
    val (session, output) = open(source)
    try {
      waitFor("the run configuration") { RunManager.getInstance(session.project).selectedConfiguration != null }
      waitFor("the target") { session.project.service<CppFileBuildTargetsService>().targets.isNotEmpty() }
      session.run("ext com.intellij.runLineMarkerContributor CppFileNovaRunLineMarkerProvider")
      // "int helper() { return 1; }\n" is 27 characters, and "int " takes four more, so the name
      // main starts at offset 31.
      assertTrue(output.toString().contains("app.cpp: Run markers: the file, 'main' at offset 31"), output.toString())
    }
    finally {
      Registry.get("cidr.runFile.nova").setValue(false)
      session.close()
    }
  }

  @Test
  fun `a file without main gets no run configuration`(@TempDir dir: Path) {
    val source = dir.resolve("util.cpp")
    source.writeText("int util() { return 1; }\n")
    val (session, _) = open(source)
    try {
      // No event marks that nothing was created, so the test gives the background work two seconds
      // and then expects no selected configuration.
      Thread.sleep(2000)
      assertNull(RunManager.getInstance(session.project).selectedConfiguration)
    }
    finally {
      session.close()
    }
  }
}
