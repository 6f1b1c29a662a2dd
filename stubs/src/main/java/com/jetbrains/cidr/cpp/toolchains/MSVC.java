// Stand-in for the toolchain registry's Visual Studio tool set: its home is the Visual Studio installation.
package com.jetbrains.cidr.cpp.toolchains;

import org.jetbrains.annotations.NotNull;

public class MSVC extends CPPToolSet {
  public MSVC(@NotNull String home) { super(Kind.MSVC, home); }

  @Override
  public @NotNull String getHome() { return super.getHome(); }

  @Override
  public @NotNull String getCCompiler() { return getHome() + "/VC/Tools/MSVC/bin/Hostx64/x64/cl.exe"; }
}
