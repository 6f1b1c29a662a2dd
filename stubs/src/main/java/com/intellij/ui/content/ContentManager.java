// Stand-in for the host's list of a tool window's contents.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public interface ContentManager extends Disposable {
  void addContent(@NotNull Content content);

  boolean removeContent(@NotNull Content content, boolean dispose);

  Content @NotNull [] getContents();

  int getContentCount();

  @Nullable Content getSelectedContent();

  void setSelectedContent(@NotNull Content content);

  @Nullable Content findContent(@NotNull String displayName);

  @NotNull ContentFactory getFactory();

  @NotNull JComponent getComponent();

  void addContentManagerListener(@NotNull ContentManagerListener listener);
}
