package com.intellij.clion.embedded.execution.custom

import com.intellij.openapi.util.Key

/**
 * The reset command of the target a debug process runs against, kept on its process handler for the MCU reset action.
 */
@JvmField
val RESET_COMMAND: Key<String> = Key.create("clion.embedded.mcu.reset.command")
