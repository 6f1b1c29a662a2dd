package com.intellij.cwm.plugin

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The session plug-in's backend parts: each job reaches the class whose string table is empty, and stops there. */
class SessionPluginPartsTest {
  @Test
  fun `the unsupported tool window banner stops at its string table`() {
    assertThrows<ExceptionInInitializerError> {
      Class.forName("com.intellij.cwm.plugin.toolWindow.BackendToolwindowUnsupportedNotificationTracker")
    }
  }
}
