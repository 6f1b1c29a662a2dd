// Stand-in for the C/C++ toolchain core's WSL distributions, known by id (only on Windows).
package com.jetbrains.cidr.toolchains.wsl;

import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.openapi.util.SystemInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WSLCidrUtil {
  private WSLCidrUtil() {}

  /** The distribution with this id; there is none off Windows. */
  public static @Nullable WSLDistribution getDistributionByMsId(@NotNull String msId) {
    return SystemInfo.isWindows ? new WSLDistribution(msId) : null;
  }
}
