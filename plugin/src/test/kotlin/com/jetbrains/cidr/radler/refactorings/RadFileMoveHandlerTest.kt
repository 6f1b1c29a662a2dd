/*
 * Opens a session on a single file and registers RadFileMoveHandler through the session's ext
 * command. For a C++ file, a choose command names the destination folder. The session then prints
 * the move, the file moves into src, and ProjectModelEntityIds eventually reports the new path for
 * entity 1. For a text file the handler declines and the folder is left as it was.
 */
package com.jetbrains.cidr.radler.refactorings

import com.intellij.idea.ProjectSession
import com.jetbrains.rider.projectView.workspace.ProjectModelEntityIds
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.createDirectory
import kotlin.io.path.exists
import kotlin.io.path.writeText

/** A C++ file moved by the move refactoring: the language backend's project model follows it. */
class RadFileMoveHandlerTest {
  @Test
  fun `moving a C++ file tells the backend its entity's new folder`(@TempDir dir: Path) {
    val source = dir.resolve("main.cpp")
    source.writeText("int main() { return 0; }\n")
    val destination = dir.resolve("src").createDirectory()
    val output = ByteArrayOutputStream()
    val session = ProjectSession.open(source, PrintStream(output, true))
    try {
      session.run("ext com.intellij.moveFileHandler RadFileMoveHandler")
      // toRealPath resolves links in the temp path, so the strings compared below match what the
      // session and backend report.
      session.run("choose ${destination.toRealPath()}")
      assertTrue(output.toString().contains("moved main.cpp to ${destination.toRealPath()}"), output.toString())
      assertTrue(destination.resolve("main.cpp").exists() && !source.exists())
      val ids = ProjectModelEntityIds.getInstance(session.project)
      // The backend learns the new folder asynchronously, so the test polls every 50 ms for up to
      // 10 seconds. It expects the moved file to carry entity id 1.
      val deadline = System.currentTimeMillis() + 10_000
      while (ids.pathOf(1) != destination.toRealPath().resolve("main.cpp").toString()) {
        check(System.currentTimeMillis() < deadline) { "The backend has entity 1 at ${ids.pathOf(1)}" }
        Thread.sleep(50)
      }
    }
    finally {
      session.close()
    }
  }

  @Test
  fun `files other than C++ are left to other handlers`(@TempDir dir: Path) {
    val notes = dir.resolve("notes.txt")
    notes.writeText("text\n")
    val output = ByteArrayOutputStream()
    val session = ProjectSession.open(notes, PrintStream(output, true))
    try {
      session.run("ext com.intellij.moveFileHandler RadFileMoveHandler")
      assertTrue(output.toString().contains("does not move notes.txt"), output.toString())
      // The folder still holds only notes.txt, so nothing was moved.
      assertEquals(listOf(notes), Files.list(dir).toList())
    }
    finally {
      session.close()
    }
  }
}
