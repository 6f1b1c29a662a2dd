// Stand-in for the host's list popup: items to choose from, shown at a point.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;
import org.jetbrains.annotations.NotNull;

public interface ListPopup {
  void show(@NotNull RelativePoint point);
}
