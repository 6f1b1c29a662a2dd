// Stand-in for the host's code folding manager: editors of languages whose foldings come from the language backend
// are updated asynchronously.
package com.intellij.codeInsight.folding.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.rider.cpp.fileType.CppFileType;
import org.jetbrains.annotations.NotNull;

public class CodeFoldingManagerImpl {
  public static boolean isAsyncFoldingUpdater(@NotNull Editor editor) {
    VirtualFile file = editor.getVirtualFile();
    return file != null && file.getFileType() instanceof CppFileType;
  }
}
