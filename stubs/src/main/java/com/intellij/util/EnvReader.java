// Stand-in for the host's reader of the environment a shell script leaves: runs the shell with the script, then prints
// the environment, and parses it.
package com.intellij.util;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.util.Pair;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class EnvReader {
  private final long myTimeoutMillis;

  public EnvReader(long timeoutMillis) { myTimeoutMillis = timeoutMillis; }

  /** Runs {@code shell /c call <bat> <args> && set} (Windows); returns the output before the environment and the environment. */
  public @NotNull Pair<String, Map<String, String>> readBatOutputAndEnv(@Nullable Path batchFile,
                                                                        @Nullable List<String> args,
                                                                        @NotNull String shell,
                                                                        @Nullable Consumer<? super Map<String, String>> scriptEnvironmentProcessor)
    throws IOException {
    String marker = "__ENV_START__";
    List<String> command = new ArrayList<>(List.of(shell, "/c"));
    StringBuilder script = new StringBuilder();
    if (batchFile != null) {
      script.append("call \"").append(batchFile).append('"');
      if (args != null) for (String arg : args) script.append(' ').append(arg);
      script.append(" && ");
    }
    script.append("echo ").append(marker).append(" && set");
    command.add(script.toString());
    GeneralCommandLine commandLine = new GeneralCommandLine(command);
    if (scriptEnvironmentProcessor != null) scriptEnvironmentProcessor.accept(commandLine.getEnvironment());
    ProcessOutput output;
    try {
      output = new CapturingProcessRunner(new OSProcessHandler(commandLine)).runProcess((int)myTimeoutMillis);
    }
    catch (ExecutionException e) {
      throw new IOException(e);
    }
    if (output.isTimeout()) throw new IOException("Timed out reading the environment of " + batchFile);
    if (output.getExitCode() != 0) throw new IOException("Environment of " + batchFile + " exited with " + output.getExitCode() + ": " + output.getStderr());
    String stdout = output.getStdout();
    int start = stdout.indexOf(marker);
    if (start < 0) throw new IOException("No environment in the output of " + batchFile);
    Map<String, String> env = new HashMap<>();
    for (String line : stdout.substring(start + marker.length()).split("\r?\n")) {
      int eq = line.indexOf('=');
      if (eq > 0) env.put(line.substring(0, eq), line.substring(eq + 1));
    }
    return Pair.create(stdout.substring(0, start), env);
  }
}
