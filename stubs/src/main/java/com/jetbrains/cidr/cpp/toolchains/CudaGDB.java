// Stand-in for the toolchain registry's CUDA GDB: a GDB whose CUDA release is what counts.
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.jetbrains.cidr.toolchains.CidrToolsUtil;
import com.jetbrains.cidr.toolchains.ToolVersion;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class CudaGDB extends GDB {
  public static final String MIN_CUDA_VERSION = "10.0";

  public CudaGDB(@NotNull File executable) { super(executable); }

  /** The CUDA release from the line of `cuda-gdb --version` that names it. */
  public @Nullable ToolVersion readCudaVersion() {
    try {
      ProcessOutput output = new CapturingProcessRunner(new OSProcessHandler(new GeneralCommandLine(getExecutable().getPath(), "--version")))
        .runProcess(CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT);
      if (output.getExitCode() != 0) return null;
      String line = output.getStdoutLines().stream().filter(l -> l.contains("CUDA")).findFirst().orElse(null);
      return line == null ? null : ToolVersion.parse(line, "CUDA");
    }
    catch (ExecutionException e) {
      return null;
    }
  }

  public static @Nullable String checkVersion(@NotNull ToolVersion cudaVersion) {
    return cudaVersion.getVersion() != null && cudaVersion.compareTo(MIN_CUDA_VERSION) < 0 ? "CUDA " + MIN_CUDA_VERSION + " or newer is needed" : null;
  }
}
