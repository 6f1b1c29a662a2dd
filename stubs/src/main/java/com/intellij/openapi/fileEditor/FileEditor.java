// Stand-in for the host's file editors.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface FileEditor {
  @NotNull VirtualFile getFile();

  default @NotNull String getName() { return "Text"; }
}
