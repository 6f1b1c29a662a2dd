// Stand-in for the toolchain registry's builder of command lines that run in a toolchain's environment.
package com.jetbrains.cidr.cpp.toolchains;

import com.intellij.execution.configurations.GeneralCommandLine;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class CPPBuildUtil {
  private CPPBuildUtil() {}

  /**
   * The command with its arguments, folder and variables; with {@code toolSetEnvironment} the tool set's `bin` folder
   * comes first on PATH.
   */
  public static @NotNull GeneralCommandLine buildCommandLine(@NotNull CPPEnvironment environment,
                                                             @NotNull String exePath,
                                                             @Nullable File workingDirectory,
                                                             @NotNull List<String> arguments,
                                                             boolean toolSetEnvironment,
                                                             @NotNull Map<String, String> additionalEnvironment,
                                                             boolean redirectErrorStream) {
    GeneralCommandLine commandLine = new GeneralCommandLine(exePath).withParameters(arguments).withWorkDirectory(workingDirectory)
      .withRedirectErrorStream(redirectErrorStream);
    String home = environment.getToolSet().getHome();
    if (toolSetEnvironment && home != null && !home.isEmpty()) {
      String path = System.getenv("PATH");
      commandLine.getEnvironment().put("PATH", new File(home, "bin").getPath() + (path == null ? "" : File.pathSeparator + path));
    }
    commandLine.getEnvironment().putAll(additionalEnvironment);
    return commandLine;
  }
}
