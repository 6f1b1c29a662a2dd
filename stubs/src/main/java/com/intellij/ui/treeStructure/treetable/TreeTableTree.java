// Stand-in for the host's tree shown in the first column of a tree table: it paints the row the table asks for.
package com.intellij.ui.treeStructure.treetable;

import org.jetbrains.annotations.NotNull;

import javax.swing.JTable;
import javax.swing.JTree;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.table.TableCellRenderer;

public class TreeTableTree extends JTree implements TableCellRenderer {
  private final TreeTable table;
  private int visibleRow;

  public TreeTableTree(@NotNull TreeTableModel model, @NotNull TreeTable table) {
    super(model);
    this.table = table;
  }

  public @NotNull TreeTable getTreeTable() { return table; }

  @Override
  public void setBounds(int x, int y, int w, int h) { super.setBounds(x, 0, w, table.getHeight()); }

  @Override
  public void paint(Graphics g) {
    g.translate(0, -visibleRow * getRowHeight());
    super.paint(g);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    visibleRow = row;
    return this;
  }
}
