// Stand-in for the host's description of a build shown in the build tool window.
package com.intellij.build;

import org.jetbrains.annotations.NotNull;

public interface BuildDescriptor {
  @NotNull Object getId();

  @NotNull String getTitle();

  @NotNull String getWorkingDir();

  long getStartTime();
}
