// Stand-in for the host's balloon: a small window shown beside a point; the host stand-in keeps it as a Swing panel.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;
import org.jetbrains.annotations.NotNull;

public interface Balloon {
  enum Position { below, above, atLeft, atRight }

  void show(@NotNull RelativePoint target, @NotNull Position position);

  void hide();

  boolean isDisposed();
}
