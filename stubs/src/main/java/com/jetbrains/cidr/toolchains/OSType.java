// Stand-in for the C/C++ toolchain core's operating-system kinds of a host.
package com.jetbrains.cidr.toolchains;

import com.intellij.util.system.OS;
import org.jetbrains.annotations.NotNull;

public enum OSType {
  WIN(OS.Windows), MAC(OS.macOS), LINUX(OS.Linux), FREEBSD(OS.FreeBSD), UNKNOWN(OS.Other);

  private final OS myOS;

  OSType(OS os) { myOS = os; }

  public @NotNull OS toOS() { return myOS; }

  public static @NotNull OSType getCurrent() {
    for (OSType type : values()) if (type.myOS == OS.CURRENT) return type;
    return UNKNOWN;
  }
}
