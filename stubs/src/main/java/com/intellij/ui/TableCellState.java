// Stand-in for the host's table cell state: the selection and focus colours a renderer takes from its table.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.JTable;
import java.awt.Color;

public class TableCellState {
  private Color foreground;
  private Color background;

  public void collectState(@NotNull JTable table, boolean isSelected, boolean hasFocus, int row, int column) {
    foreground = isSelected ? table.getSelectionForeground() : table.getForeground();
    background = isSelected ? table.getSelectionBackground() : table.getBackground();
  }

  public void updateRenderer(@NotNull JComponent renderer) {
    renderer.setForeground(foreground);
    renderer.setBackground(background);
  }
}
