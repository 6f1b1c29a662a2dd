// Stand-in for the host's restarter: keeps the arguments the application is to be restarted with.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class Restarter {
  private static volatile List<String> mainAppArgs = List.of();

  private Restarter() {}

  public static void setMainAppArgs(@NotNull List<String> args) { mainAppArgs = List.copyOf(args); }
}
