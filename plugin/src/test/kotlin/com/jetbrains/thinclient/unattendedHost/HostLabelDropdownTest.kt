package com.jetbrains.thinclient.unattendedHost

import com.intellij.idea.ProjectSession
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class HostLabelDropdownTest {
  @Test
  fun `the host label's toolbar component stops at its string table`(@TempDir dir: Path) {
    val out = ProjectSession.run(dir, "action UnattendedHostMenuLabelAction")
    assertTrue(out.contains("action failed: java.lang.ExceptionInInitializerError"), out)
    assertTrue(out.contains("HostLabelDropdown"), out)
  }
}
