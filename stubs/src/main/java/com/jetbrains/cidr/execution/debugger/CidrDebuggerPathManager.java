// Stand-in for the C/C++ debugger core's paths of the files it bundles. The stand-in host bundles none: the GDB pretty
// printers are the ones this machine's GCC installs (its libstdc++ Python printers), or the folder named by the
// cidr.gdb.pretty.printers property.
package com.jetbrains.cidr.execution.debugger;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class CidrDebuggerPathManager {
  private CidrDebuggerPathManager() {}

  public static @NotNull File getBundledGDBSTLPrettyPrinters() {
    String property = System.getProperty("cidr.gdb.pretty.printers");
    return new File(property != null ? property : "/usr/share/gcc/python");
  }
}
