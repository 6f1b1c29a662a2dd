// Stand-in for the host's tree table: a table whose rows are the visible nodes of a tree drawn in the first column;
// selecting a row selects its node, and clicking the first column expands or collapses it.
package com.intellij.ui.treeStructure.treetable;

import org.jetbrains.annotations.NotNull;

import javax.swing.JTable;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class TreeTable extends JTable {
  private final TreeTableTree tree;
  private final TreeTableModel treeTableModel;

  public TreeTable(@NotNull TreeTableModel model) {
    treeTableModel = model;
    tree = new TreeTableTree(model, this);
    model.setTree(tree);
    setModel(new RowsModel());
    getColumnModel().getColumn(0).setCellRenderer(tree);
    setRowHeight(Math.max(tree.getRowHeight(), 18));
    tree.setRowHeight(getRowHeight());
    // Selection flows only from table to tree here, and only the first selected row reaches the
    // tree; selecting in the tree leaves the table unchanged, unlike the platform's tree table,
    // which ties both selections together.
    getSelectionModel().addListSelectionListener(e -> {
      int row = getSelectedRow();
      if (row >= 0 && row < tree.getRowCount()) tree.setSelectionRow(row);
      else tree.clearSelection();
    });
    // Here a single click anywhere in a row's first cell expands or collapses that row; the
    // platform passes such clicks to the tree, which toggles only on its expand handle or a double
    // click.
    addMouseListener(new MouseAdapter() {
      @Override public void mouseClicked(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        if (row < 0 || columnAtPoint(e.getPoint()) != 0) return;
        if (tree.isExpanded(row)) tree.collapseRow(row);
        else tree.expandRow(row);
      }
    });
  }

  public @NotNull TreeTableTree getTree() { return tree; }

  public @NotNull TreeTableModel getTableModel() { return treeTableModel; }

  public void setRootVisible(boolean visible) {
    tree.setRootVisible(visible);
    ((AbstractTableModel)getModel()).fireTableDataChanged();
  }

  /** The table's rows: one per visible node of the tree, refreshed when the tree expands, collapses or changes. */
  private final class RowsModel extends AbstractTableModel {
    RowsModel() {
      tree.addTreeExpansionListener(new TreeExpansionListener() {
        @Override public void treeExpanded(TreeExpansionEvent event) { fireTableDataChanged(); }

        @Override public void treeCollapsed(TreeExpansionEvent event) { fireTableDataChanged(); }
      });
      treeTableModel.addTreeModelListener(new TreeModelListener() {
        @Override public void treeNodesChanged(TreeModelEvent e) { fireTableDataChanged(); }

        @Override public void treeNodesInserted(TreeModelEvent e) { fireTableDataChanged(); }

        @Override public void treeNodesRemoved(TreeModelEvent e) { fireTableDataChanged(); }

        @Override public void treeStructureChanged(TreeModelEvent e) { fireTableDataChanged(); }
      });
    }

    @Override public int getRowCount() { return tree.getRowCount(); }

    @Override public int getColumnCount() { return treeTableModel.getColumnCount(); }

    @Override public String getColumnName(int column) { return treeTableModel.getColumnName(column); }

    @Override public Class<?> getColumnClass(int column) { return treeTableModel.getColumnClass(column); }

    private Object nodeAt(int row) {
      TreePath path = tree.getPathForRow(row);
      return path == null ? null : path.getLastPathComponent();
    }

    @Override public Object getValueAt(int row, int column) {
      Object node = nodeAt(row);
      return node == null ? null : treeTableModel.getValueAt(node, column);
    }

    @Override public boolean isCellEditable(int row, int column) {
      Object node = nodeAt(row);
      return node != null && treeTableModel.isCellEditable(node, column);
    }

    @Override public void setValueAt(Object value, int row, int column) {
      Object node = nodeAt(row);
      if (node != null) treeTableModel.setValueAt(value, node, column);
    }
  }
}
