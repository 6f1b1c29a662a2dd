// Stand-in for the host's container of coloured text fragments with an icon and a tooltip.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public interface ColoredTextContainer {
  void append(@NotNull String fragment, @NotNull SimpleTextAttributes attributes);

  void setIcon(@Nullable Icon icon);

  void setToolTipText(@Nullable String text);
}
