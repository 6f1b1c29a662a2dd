/*
 * Compiles the sample program, finds the address of its magic variable with nm, and writes an SVD
 * file whose one peripheral starts there, so the register it describes is that variable. The test
 * starts a debug session on the loop target and waits for the session's peripheral panel. It loads
 * the SVD file on the Swing thread, and once the remote connection is up it refreshes the panel
 * until the register shows the value main.c set. close in finally stops the session and restores
 * standard output.
 */
package com.jetbrains.cidr.cpp.execution.debugger.peripheralview

import com.intellij.xdebugger.XDebuggerManager
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.SwingUtilities
import kotlin.io.path.absolutePathString
import kotlin.io.path.writeText

/** The peripheral view (010) of a debug target's session: registers of an SVD file read from the target's memory. */
class PeripheralViewTest {
  @Test
  fun `the peripheral view of a debug session reads its registers from the target`(@TempDir dir: Path) {
    val project = DebugTargetProject(dir, selected = "loop")
    val symbols = ProcessBuilder("nm", project.program.absolutePathString()).start().inputStream.bufferedReader().readText()
    // nm prints the address, the type and the name on each line, so the text before the first
    // space of the line ending in " magic" is the hex address, used as baseAddress with a 0x
    // prefix.
    val address = symbols.lines().first { it.endsWith(" magic") }.substringBefore(' ')
    val svd = dir.resolve("board.svd")
    svd.writeText("""
      <device><name>board</name><size>32</size><peripherals><peripheral><name>GLOBALS</name><baseAddress>0x$address</baseAddress>
        <registers><register><name>MAGIC</name><addressOffset>0</addressOffset>
          <fields><field><name>LOW</name><bitOffset>0</bitOffset><bitWidth>16</bitWidth></field></fields>
        </register></registers>
      </peripheral></peripherals></device>""".trimIndent())
    project.open()
    try {
      project.run("action Debug")
      val manager = XDebuggerManager.getInstance(project.session.project)
      // Read again on each poll, because the session and its UI appear only after the Debug action
      // has started.
      fun panels() = manager.currentSession?.ui?.contents?.values?.filterIsInstance<SvdPanel>().orEmpty()
      project.waitFor("the debug session's peripheral view") { panels().isNotEmpty() }
      val panel = panels().single()
      // loadFile works on Swing components, so it runs on the event thread, and the test waits for
      // it to finish.
      SwingUtilities.invokeAndWait { panel.loadFile(svd.toFile()) }
      val registers = panel.table.root.activeNodes.filterIsInstance<SvdRegister>()
      assertEquals(listOf("board.svd/GLOBALS/MAGIC"), registers.map { it.id })
      // Refreshing before gdbserver reports the remote connection would read no target memory, so
      // the test waits for that line first.
      project.waitForOutput("Remote debugging from host")
      panel.refresh()
      project.waitFor("the register's value") { registers.single().value == 0x1234abcdL }
      // With bitOffset 0 and bitWidth 16, the field LOW of 0x1234abcd is its low half, 0xabcd.
      assertEquals(0xabcdL, registers.single().children.single().value, "the field is the register's low 16 bits")
    }
    finally {
      project.close()
    }
  }
}
