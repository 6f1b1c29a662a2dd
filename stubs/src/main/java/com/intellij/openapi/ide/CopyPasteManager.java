// Stand-in for the host's clipboard: the system clipboard when there is one, else the host's own.
package com.intellij.openapi.ide;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class CopyPasteManager {
  private static final CopyPasteManager INSTANCE = new CopyPasteManager();
  private Transferable contents;

  public static @NotNull CopyPasteManager getInstance() { return INSTANCE; }

  public void setContents(@NotNull Transferable content) {
    contents = content;
    if (!GraphicsEnvironment.isHeadless()) {
      try {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, null);
      }
      catch (IllegalStateException ignored) {
      }
    }
  }

  /**
   * Returns whatever was last set through this class, not what the system clipboard now holds, as
   * the host would read.
   */
  public @Nullable Transferable getContents() { return contents; }

  public <T> @Nullable T getContents(@NotNull DataFlavor flavor) {
    try {
      return contents != null && contents.isDataFlavorSupported(flavor) ? (T)contents.getTransferData(flavor) : null;
    }
    catch (Exception e) {
      return null;
    }
  }
}
