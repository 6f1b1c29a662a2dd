// Stand-in for the host's command-line quoting helpers.
package com.intellij.execution;

import org.jetbrains.annotations.NotNull;

public final class CommandLineUtil {
  private CommandLineUtil() {}

  /** Quotes an argument for a POSIX shell, unless it holds only characters the shell takes literally. */
  public static @NotNull String posixQuote(@NotNull String argument) {
    if (!argument.isEmpty() && argument.matches("[\\w@%+=:,./-]+")) return argument;
    return "'" + argument.replace("'", "'\"'\"'") + "'";
  }

  /** The Windows command interpreter: %ComSpec%, or cmd.exe. */
  public static @NotNull String getWinShellName() {
    String comSpec = System.getenv("ComSpec");
    return comSpec != null ? comSpec : "cmd.exe";
  }
}
