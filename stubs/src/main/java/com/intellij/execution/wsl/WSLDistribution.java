// Stand-in for the host's Windows Subsystem for Linux distribution: runs commands through wsl.exe (Windows only).
package com.intellij.execution.wsl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WSLDistribution {
  private final String msId;

  public WSLDistribution(@NotNull String msId) { this.msId = msId; }

  public @NotNull ProcessOutput executeOnWsl(int timeout, String @NotNull ... command) throws ExecutionException {
    List<String> line = new ArrayList<>(List.of("wsl.exe", "--distribution", msId, "--exec"));
    line.addAll(Arrays.asList(command));
    return new CapturingProcessRunner(new OSProcessHandler(new GeneralCommandLine(line))).runProcess(timeout);
  }
}
