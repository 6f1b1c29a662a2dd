package com.intellij.clion.embedded.execution.wizard

/**
 * An MCU the probe software knows: [mcuKey] is the name its server takes (`-device`), [mcuName] the one shown.
 */
data class Device(val vendor: String, val mcuKey: String, val mcuName: String = mcuKey) {
  override fun toString() = mcuName
}
