/*
 * Runs script lines through ProjectSession.run, first on a temporary folder and then on a single
 * file, and checks each line's result in the returned output. A 60-second sleep process is added
 * to backendProcessIdList, and %killBackend is expected to end it within 5 seconds. The finally
 * block clears the property, empties the list and destroys the process whatever the outcome.
 */
package com.jetbrains.rider.command

import com.intellij.idea.ProjectSession
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rider.RiderEnvironment
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files
import java.util.concurrent.TimeUnit

class ScriptCommandsTest {
  @Test
  fun `script lines time a completion, kill the backend and switch distraction-free mode`() {
    val folder = Files.createTempDirectory("script")
    val file = folder.resolve("a.cs").toFile().apply { writeText("class A {}") }
    // Needs a sleep executable on the PATH; 60 seconds outlasts the test, so waitFor below returns
    // true only if the process was killed.
    val backend = ProcessBuilder("sleep", "60").start()
    RiderEnvironment.backendProcessIdList += backend.pid()
    try {
      val output = ProjectSession.run(folder, "playback %setDistractionFreeMode true", "playback %setDistractionFreeMode true",
                                      "playback %setDistractionFreeMode", "playback %killBackend")
      assertTrue(output.contains("playback %setDistractionFreeMode true: done"), output)
      // The command's effect is read back from the registry key editor.distraction.free.mode.
      assertTrue(Registry.`is`("editor.distraction.free.mode"))
      assertTrue(output.contains("playback %setDistractionFreeMode: failed: Expected 1 argument"), output)
      // waitFor returns true only if the process ended within 5 seconds.
      assertTrue(backend.waitFor(5, TimeUnit.SECONDS), "the backend process is killed")

      // A file is opened as a project of its folder, with the file in the selected editor.
      val timed = ProjectSession.run(file.toPath(), "playback %backendCompletionFinished", "playback %checkFocusedEditor a.cs",
                                     "playback %checkFocusedEditor b.cs")
      assertTrue(timed.contains("playback %backendCompletionFinished: done"), timed)
      assertTrue(timed.contains("playback %checkFocusedEditor a.cs: done"), timed)
      // %checkFocusedEditor fails when the named file is not the one in the focused editor.
      assertTrue(timed.contains("playback %checkFocusedEditor b.cs: failed"), timed)
    }
    finally {
      System.clearProperty("editor.distraction.free.mode")
      RiderEnvironment.backendProcessIdList.clear()
      backend.destroyForcibly()
    }
    // Reached only when the try block passed; by then destroyForcibly has been called.
    assertFalse(backend.isAlive)
  }
}
