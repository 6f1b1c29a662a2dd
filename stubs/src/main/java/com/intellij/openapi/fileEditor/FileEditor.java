// Stand-in for the host's file editors: each keeps user data.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface FileEditor extends UserDataHolder {
  @NotNull VirtualFile getFile();

  default @NotNull String getName() { return "Text"; }
}
