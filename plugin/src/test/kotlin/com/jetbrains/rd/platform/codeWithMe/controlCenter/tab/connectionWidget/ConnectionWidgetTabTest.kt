package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.intellij.idea.ProjectSession
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The registered control-centre tab, created the way the host creates extensions, stops at its empty string table. */
class ConnectionWidgetTabTest {
  @Test
  fun `the connection tab is registered and reaches its string table`(@TempDir dir: Path) {
    val out = ProjectSession.run(dir, "ext com.jetbrains.codeWithMe.controlCenterTab ConnectionConfigWidgetTab")
    assertTrue(out.contains("ext failed: java.lang.ExceptionInInitializerError") || out.contains("ext failed: java.lang.NoClassDefFoundError"), out)
    assertTrue(out.contains("ConnectionConfigInternalWidgetTab"), out)
  }
}
