/*
 * Opens a project made of unindented C++ code and a CMakeLists.txt that has trailing spaces and no
 * final newline. Running the projectWizardFilesFormatter extension reports the files it will
 * format. The test checks that main.cpp stays unchanged until RadProjectModelHost reports the
 * project loaded. After that the source gets four-space indentation and the CMake file is cleaned
 * as plain text. Documents are read through FileDocumentManager, so the checks see the in-memory
 * text, not the disk file.
 */
package com.jetbrains.cidr.radler.format

import com.intellij.idea.ProjectSession
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import com.jetbrains.cidr.radler.projectmodel.RadProjectModelHost
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import kotlin.io.path.writeText

/** The files a project wizard made, formatted once the language backend has loaded the project. */
class RadProjectWizardFormatterTest {
  /**
   * Polls every 50 ms and throws IllegalStateException naming what after 30 seconds.
   */
  private fun waitFor(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30_000
    while (!condition()) {
      check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
      Thread.sleep(50)
    }
  }

  @Test
  fun `sources are formatted by the backend and other files as text, once the project has loaded`(@TempDir dir: Path) {
    dir.resolve("main.cpp").writeText("int main() {\nif (true) {\nreturn 0;\n}\n}\n")
    dir.resolve("CMakeLists.txt").writeText("project(demo)   \nadd_executable(demo main.cpp)")
    val output = ByteArrayOutputStream()
    val session = ProjectSession.open(dir, PrintStream(output, true))
    try {
      val document = { name: String -> FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(name))!!)!! }
      session.run("ext cidr.lang.projectWizardFilesFormatter RadProjectWizardFormatter")
      // Either order of the two files is accepted.
      assertTrue(output.toString().contains("formats [CMakeLists.txt, main.cpp]") || output.toString().contains("formats [main.cpp, CMakeLists.txt]"), output.toString())
      // The pause gives a formatter that ran too early time to change the document before the
      // check below.
      Thread.sleep(500)
      // Nothing is formatted before the backend has loaded the project.
      assertEquals("int main() {\nif (true) {\nreturn 0;\n}\n}\n", document("main.cpp").text)

      // The workspace service is obtained here, before the test waits for the backend to load the
      // project.
      OCWorkspace.getInstance(session.project)
      waitFor("the project load") { RadProjectModelHost.getInstance(session.project).isProjectLoaded }
      // The test waits for any change first, then compares the exact text, so a failure shows the
      // formatted result.
      waitFor("the formatting") { document("main.cpp").text != "int main() {\nif (true) {\nreturn 0;\n}\n}\n" }
      assertEquals("int main() {\n    if (true) {\n        return 0;\n    }\n}\n", document("main.cpp").text)
      // As text, CMakeLists.txt loses its trailing spaces and gains a final newline.
      waitFor("the text files") { document("CMakeLists.txt").text == "project(demo)\nadd_executable(demo main.cpp)\n" }
    }
    finally {
      session.close()
    }
  }
}
