// Stand-in for the host's file types.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileType {
  @NotNull String getName();

  default @NotNull String getDefaultExtension() { return ""; }

  default boolean isBinary() { return false; }
}
