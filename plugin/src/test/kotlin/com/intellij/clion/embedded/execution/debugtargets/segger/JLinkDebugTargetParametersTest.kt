/*
 * Sets up one JLinkDebugTargetParameters object and switches its console type to check the server
 * argument line, the remote string and the connection script lines for RTT, SWO, semihosting and
 * none. The last step checks that an exported generic target does not follow later changes to its
 * source.
 */
package com.intellij.clion.embedded.execution.debugtargets.segger

import com.intellij.clion.embedded.execution.wizard.GdbWizardOptions.Companion.TransportInterface
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParameters.Console
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The J-Link target's server argument line and connection script follow its console and connection settings. */
class JLinkDebugTargetParametersTest {
  @Test
  fun `the console type picks the server's port flag and the monitor lines`() {
    val parameters = JLinkDebugTargetParameters().apply {
      device = "nRF52840_xxAA"
      interfaceType = TransportInterface.JTAG
      gdbServerPort = 2331
      gdbConnectionExtendedMode = false
      consoleType = Console.RTT
      consolePort = 19021
    }
    // With RTT the console port follows -RTTTelnetPort, and with extended mode off the line
    // carries -singlerun.
    assertEquals("-nogui -select USB -halt -device nRF52840_xxAA -if JTAG -noir -port 2331 -speed 8000 -singlerun -RTTTelnetPort 19021",
                 parameters.gdbServerParameters)
    assertEquals("tcp:localhost:2331", parameters.gdbRemoteString)
    // RTT adds no monitor lines to the script.
    assertEquals(emptyList<String>(), mutableListOf<String>().also { parameters.prepareConnectionScript(it) })

    parameters.consoleType = Console.SWO
    parameters.swoCpuFreq = 72000000
    parameters.swoFreq = 2000000
    // An unsigned literal, so 0x80000000 fits without turning negative.
    parameters.swoPortMask = 0x80000000u
    // SWO passes the same console port after -telnetport instead of -RTTTelnetPort.
    assert(parameters.gdbServerParameters.endsWith("-singlerun -telnetport 19021"))
    // The values appear in this order: CPU frequency, SWO frequency, port mask in hex, then 0.
    assertEquals(listOf("monitor SWO EnableTarget 72000000 2000000 0x80000000 0"),
                 mutableListOf<String>().also { parameters.prepareConnectionScript(it) })

    parameters.consoleType = Console.SEMIHOSTING
    assertEquals(listOf("monitor semihosting enable"), mutableListOf<String>().also { parameters.prepareConnectionScript(it) })

    parameters.consoleType = Console.NONE
    assertEquals(false, parameters.isConsoleEnabled)
    val generic = parameters.exportToGenericDebugTargetParameters()
    parameters.gdbServerPort = 4444
    // The port is changed after the export, yet the exported target still reports 2331.
    assertEquals("tcp:localhost:2331", generic.gdbRemoteString, "the exported target keeps the values it was made with")
  }
}
