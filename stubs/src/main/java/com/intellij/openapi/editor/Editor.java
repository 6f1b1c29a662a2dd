// Stand-in for the host's text editors: an editor shows one document.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
  @NotNull Document getDocument();

  @Nullable Project getProject();

  default @Nullable VirtualFile getVirtualFile() { return null; }

  @NotNull CaretModel getCaretModel();

  @NotNull JComponent getComponent();

  default @NotNull JComponent getContentComponent() { return getComponent(); }

  /**
   * This stays false unless an implementation overrides it, whereas the platform's editors report
   * when they have been disposed.
   */
  default boolean isDisposed() { return false; }
}
