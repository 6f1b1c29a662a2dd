// Stand-in for the host's maker of tool window contents.
package com.intellij.ui.content;

import com.intellij.ui.content.impl.ContentImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public class ContentFactory {
  private static final ContentFactory INSTANCE = new ContentFactory();

  public static @NotNull ContentFactory getInstance() { return INSTANCE; }

  /**
   * The isLockable argument is ignored here; in the platform it decides whether the content can be
   * pinned in its tool window.
   */
  public @NotNull Content createContent(@Nullable JComponent component, @Nullable String displayName, boolean isLockable) {
    return new ContentImpl(component, displayName);
  }
}
