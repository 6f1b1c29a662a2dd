/*
 * Opens a project whose debugServers folder holds two files: one with a target kind no provider
 * reads, one with a generic target named "my board". The test checks the service's view of them,
 * clones the target and stores both, with the clone selected. After close the folder must hold one
 * file per target, the second name made unique. A reopened project must restore the clone as the
 * selection.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.idea.ProjectSession
import com.intellij.openapi.components.service
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name
import kotlin.io.path.writeText

/** The stored debug targets: what no provider reads, a selection that can't be found, files of targets of one name. */
class DebugTargetsStateTest {
  @Test
  fun `stored targets are read by their providers and written one file each`(@TempDir dir: Path) {
    val folder = Files.createDirectories(dir.resolve(".idea/debugServers"))
    // This entry is marked selected but no provider reads its kind, so the selection falls back to
    // NativeDebugTarget.
    folder.resolve("a.xml").writeText("""<component name="DebugServers"><unknown-target name="x" selected="true"/></component>""")
    folder.resolve("b.xml").writeText("""
      <component name="DebugServers"><generic-debug-target name="my board" uniqueID="b-1">
        <gdbserver exe="/usr/bin/gdbserver" parameters=":1234 app"><envs><env name="A" value="1"/></envs></gdbserver>
        <connection remote="localhost:1234"/>
      </generic-debug-target></component>""".trimIndent())
    val session = ProjectSession.open(dir)
    try {
      val service = session.project.service<DebugTargetService>()
      // single: only the generic target is read; the unknown entry adds none.
      val target = service.debugTargetsParameters.single()
      assertEquals(NativeDebugTarget, service.selectedDebugTarget, "a selected target no provider reads falls back to native")
      assertEquals(mapOf("A" to "1"), target.gdbServerEnvVariables)
      // The clone keeps the name "my board" but gets the uniqueID b-2, so two targets share one
      // name.
      val copy = target.clone("my board", "b-2")
      assertEquals(":1234 app", copy.gdbServerParameters)
      assertEquals("b-2", copy.uniqueID)
      // Stores both targets with b-2 selected; the files are written when the session closes, so
      // the folder is checked only after close.
      service.debugTargetsUpdated(listOf(target, copy), "b-2")
    }
    finally {
      session.close()
    }
    // The space in "my board" becomes an underscore, and the second target of that name gets _1.
    // a.xml is no longer listed, since its entry was not kept.
    assertEquals(listOf("my_board.xml", "my_board_1.xml"), folder.listDirectoryEntries().map { it.name }.sorted())
    val reopened = ProjectSession.open(dir)
    try {
      assertEquals("b-2", reopened.project.service<DebugTargetService>().selectedDebugTarget.id)
    }
    finally {
      reopened.close()
    }
  }
}
