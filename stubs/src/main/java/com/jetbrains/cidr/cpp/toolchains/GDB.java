// Stand-in for the toolchain registry's GDB tool: its executable and version, with the range of versions supported.
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.jetbrains.cidr.toolchains.ToolVersion;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class GDB {
  public static final String MIN_VERSION = "7.8";
  public static final String MAX_VERSION = "16.3";
  private final File myExecutable;

  public GDB(@NotNull File executable) { myExecutable = executable; }

  public @NotNull File getExecutable() { return myExecutable; }

  /** What `gdb --version` prints, or null when it cannot run. */
  public @Nullable ToolVersion readToolVersion() {
    try {
      return ToolVersion.read(new GeneralCommandLine(myExecutable.getPath(), "--version"), "gdb");
    }
    catch (ExecutionException e) {
      return null;
    }
  }

  /** A warning for a version out of the supported range, else null. */
  public static @Nullable String checkVersion(@NotNull ToolVersion version) {
    if (version.getVersion() == null) return null;
    if (version.compareTo(MIN_VERSION) < 0) return "GDB " + MIN_VERSION + " or newer is needed";
    if (version.compareTo(MAX_VERSION) > 0) return "GDB versions after " + MAX_VERSION + " are not fully supported";
    return null;
  }
}
