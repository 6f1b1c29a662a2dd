package com.intellij.platform.vcs.backend.split

import com.intellij.idea.ProjectSession
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A client's local-changes window model, heard of by the registered listener, reaches the handler's string table. */
class BackendLocalChangesWindowTest {
  @Test
  fun `the model's listener builds the handler, which stops at its string table`(@TempDir dir: Path) {
    val out = ProjectSession.run(dir, "ext com.intellij.rdserver.solutionExtListener BackendLocalChangesWindowModelListener")
    assertTrue(out.contains("ext failed: java.lang.ExceptionInInitializerError"), out)
    assertTrue(out.contains("BackendLocalChangesWindowHandler"), out)
  }
}
