package com.intellij.clion.embedded.execution.wizard

/**
 * Options of a probe connection.
 */
class GdbWizardOptions {
  companion object {
    /** The debug interface between the probe and the MCU. */
    enum class TransportInterface { SWD, JTAG }
  }
}
