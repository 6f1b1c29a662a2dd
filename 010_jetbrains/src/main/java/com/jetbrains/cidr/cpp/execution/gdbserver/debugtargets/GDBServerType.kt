package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.configurations.GeneralCommandLine
import java.io.File

/**
 * The GDB server programs usage statistics tell apart, by the name of the program a command line runs.
 */
enum class GDBServerType(private vararg val names: String) {
  SEGGER_JLINK("jlinkgdbserver"),
  OPENOCD("openocd"),
  PYOCD("pyocd"),
  STLINK("st-util", "st-link_gdbserver", "stlink"),
  QEMU("qemu"),
  GDBSERVER("gdbserver"),
  OTHER;

  companion object {
    @JvmStatic
    fun detect(commandLine: GeneralCommandLine): GDBServerType {
      val name = File(commandLine.exePath).name.lowercase()
      return entries.firstOrNull { type -> type.names.any { name.contains(it) } } ?: OTHER
    }
  }
}
