// Stand-in for the toolchain registry's environment of a toolchain: the host its tools run on, its tool set and its GDB.
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.openapi.project.Project;
import com.jetbrains.cidr.system.HostMachine;
import com.jetbrains.cidr.system.LocalHost;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class CPPEnvironment extends com.jetbrains.cidr.toolchains.CidrToolEnvironment {
  private final CPPToolchains.Toolchain myToolchain;
  private final Project myProject;
  private final File myProjectBaseDir;

  public CPPEnvironment(@NotNull CPPToolchains.Toolchain toolchain) { this(toolchain, null, null); }

  public CPPEnvironment(@NotNull CPPToolchains.Toolchain toolchain, @Nullable Project project, @Nullable File projectBaseDir) {
    myToolchain = toolchain;
    myProject = project;
    myProjectBaseDir = projectBaseDir;
  }

  public @NotNull CPPToolchains.Toolchain getToolchain() { return myToolchain; }

  /** [path] as the environment's tools see it: the same on this machine. */
  public @NotNull String toEnvPath(@NotNull String path) { return path; }

  public @NotNull CPPToolSet getToolSet() { return myToolchain.getToolSet(); }

  public @Nullable Project getProject() { return myProject; }

  /** The tools of the stand-in registry's tool sets run on this machine. */
  public @NotNull HostMachine getHostMachine() { return LocalHost.INSTANCE; }

  /** The toolchain's GDB (a CUDA GDB when its name says so), or null when the debugger is LLDB. */
  public @Nullable GDB getGdb() {
    File executable = myToolchain.getDebugger().getGdbExecutable();
    if (executable == null) return null;
    return executable.getName().contains("cuda-gdb") ? new CudaGDB(executable) : new GDB(executable);
  }
}
