// Stand-in for the toolchain registry's choice of debugger: bundled or custom GDB or LLDB, with the custom path.
package com.jetbrains.cidr.cpp.toolchains;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Objects;

public final class CPPDebugger {
  public enum Kind {
    BUNDLED_GDB(true, "Bundled GDB"), CUSTOM_GDB(false, "Custom GDB executable"), BUNDLED_LLDB(true, "Bundled LLDB"), CUSTOM_LLDB(false, "Custom LLDB");

    private final boolean myBundled;
    private final String myDisplayName;

    Kind(boolean bundled, String displayName) {
      myBundled = bundled;
      myDisplayName = displayName;
    }

    public boolean isBundled() { return myBundled; }

    public boolean isGdb() { return this == BUNDLED_GDB || this == CUSTOM_GDB; }

    @Override
    public String toString() { return myDisplayName; }
  }

  private final Kind myKind;
  private final String myPath;

  private CPPDebugger(@NotNull Kind kind, @Nullable String path) {
    myKind = kind;
    myPath = path;
  }

  public static @NotNull CPPDebugger create(@NotNull Kind kind, @Nullable String path) { return new CPPDebugger(kind, path); }

  public static @NotNull CPPDebugger bundledGdb() { return new CPPDebugger(Kind.BUNDLED_GDB, null); }

  public @NotNull Kind getKind() { return myKind; }

  public @Nullable String getPath() { return myPath; }

  /** The GDB to run: the custom path, or `gdb` (the host bundles none; this machine's stands in). Null for LLDB. */
  public @Nullable File getGdbExecutable() {
    if (!myKind.isGdb()) return null;
    return new File(myKind == Kind.CUSTOM_GDB ? Objects.requireNonNullElse(myPath, "") : System.getProperty("cidr.bundled.gdb", "gdb"));
  }

  /** The path of the GDB to run, or null for LLDB. */
  public @Nullable String getGdbExecutablePath() {
    File executable = getGdbExecutable();
    return executable == null ? null : executable.getPath();
  }

  /** A custom debugger needs a path. */
  public boolean isValid() { return myKind.isBundled() || (myPath != null && !myPath.isBlank()); }

  public @Nullable CPPDebugger getValidOrNull() { return isValid() ? this : null; }

  @Override
  public boolean equals(Object o) { return o instanceof CPPDebugger d && d.myKind == myKind && Objects.equals(d.myPath, myPath); }

  @Override
  public int hashCode() { return Objects.hash(myKind, myPath); }

  @Override
  public String toString() { return myKind.isBundled() || myPath == null ? myKind.toString() : myPath; }
}
