// Stand-in for the toolchain registry's tool set (compilers and their environment): its kind, its home folder and the
// version of its C compiler, read from the compiler. MSVC and the other kinds keep the same shape.
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.jetbrains.cidr.toolchains.ToolVersion;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Objects;

public class CPPToolSet {
  public enum Kind { SYSTEM, MINGW, CYGWIN, MSVC, WSL, REMOTE_HOST, DOCKER }

  private final Kind myKind;
  private final String myHome;

  public CPPToolSet(@NotNull Kind kind, @Nullable String home) {
    myKind = kind;
    myHome = home;
  }

  public @NotNull Kind getKind() { return myKind; }

  public @Nullable String getHome() { return myHome; }

  public boolean isMSVC() { return myKind == Kind.MSVC; }

  /** The C compiler: `bin/gcc` under the home, or `gcc` on PATH for the system tool set. */
  public @NotNull String getCCompiler() {
    return myHome == null || myHome.isEmpty() ? "gcc" : new File(new File(myHome, "bin"), "gcc").getPath();
  }

  /** What the compiler's `--version` prints; null when it cannot run. Takes a while: not for the UI thread. */
  public @Nullable ToolVersion readVersion() {
    try {
      return ToolVersion.read(new GeneralCommandLine(getCCompiler(), "--version"), "gcc");
    }
    catch (ExecutionException e) {
      return null;
    }
  }

  /** A warning for a compiler older than GCC 5, else null. */
  public @Nullable String checkVersion(@NotNull ToolVersion version) {
    return version.getVersion() != null && version.compareTo("5") < 0 ? "GCC " + version.getVersion() + " is too old: 5.0 or newer is needed" : null;
  }

  @Override
  public boolean equals(Object o) { return o instanceof CPPToolSet t && t.myKind == myKind && Objects.equals(t.myHome, myHome); }

  @Override
  public int hashCode() { return Objects.hash(myKind, myHome); }

  @Override
  public String toString() { return myKind + (myHome == null ? "" : " " + myHome); }
}
