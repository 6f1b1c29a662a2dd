// Stand-in for the C/C++ toolchain core's version of a tool, read from what `<tool> --version` prints: the first line
// (raw), the version number in it, and whether the line names another tool than the one expected.
package com.jetbrains.cidr.toolchains;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessRunner;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ToolVersion {
  private static final Pattern NUMBER = Pattern.compile("(\\d+\\.\\d+(?:\\.\\d+)?)");
  private final String myRawVersion;
  private final String myVersion;
  private final boolean myUnknown;

  public ToolVersion(@NotNull String rawVersion, @Nullable String version, boolean unknown) {
    myRawVersion = rawVersion;
    myVersion = version;
    myUnknown = unknown;
  }

  public @NotNull String getRawVersion() { return myRawVersion; }

  public @Nullable String getVersion() { return myVersion; }

  public boolean isUnknown() { return myUnknown; }

  /** The first line of the output with its version number; unknown when the line does not hold {@code expectedName}. */
  public static @Nullable ToolVersion parse(@NotNull String output, @NotNull String expectedName) {
    String line = output.strip().lines().findFirst().orElse("").strip();
    if (line.isEmpty()) return null;
    Matcher matcher = NUMBER.matcher(line);
    String version = matcher.find() ? matcher.group(1) : null;
    return new ToolVersion(line, version, !line.toLowerCase().contains(expectedName.toLowerCase()));
  }

  /** Runs the command and parses what it prints; null when it cannot run or fails. */
  public static @Nullable ToolVersion read(@NotNull GeneralCommandLine commandLine, @NotNull String expectedName) throws ExecutionException {
    ProcessOutput output = new CapturingProcessRunner(new OSProcessHandler(commandLine)).runProcess(CidrToolsUtil.DEFAULT_COMMAND_TIMEOUT);
    if (output.isTimeout() || output.getExitCode() != 0) return null;
    return parse(output.getStdout().isBlank() ? output.getStderr() : output.getStdout(), expectedName);
  }

  /** Compares the version number with "a.b[.c]" part by part; a missing number counts as lower. */
  public int compareTo(@NotNull String other) {
    if (myVersion == null) return -1;
    String[] mine = myVersion.split("\\.");
    String[] theirs = other.split("\\.");
    for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
      int a = i < mine.length ? Integer.parseInt(mine[i]) : 0;
      int b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
      if (a != b) return Integer.compare(a, b);
    }
    return 0;
  }

  @Override
  public String toString() { return myRawVersion; }
}
