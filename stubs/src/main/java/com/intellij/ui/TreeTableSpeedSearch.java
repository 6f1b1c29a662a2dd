// Stand-in for the host's speed search of a tree table: typed letters select the first node whose text contains them.
package com.intellij.ui;

import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.util.ui.tree.TreeUtil;
import org.jetbrains.annotations.NotNull;

import javax.swing.tree.TreePath;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Function;

public class TreeTableSpeedSearch {
  private final TreeTable table;
  private final Function<Object, String> toString;
  private final StringBuilder typed = new StringBuilder();
  private boolean canExpand;

  private TreeTableSpeedSearch(@NotNull TreeTable table, @NotNull Function<Object, String> toString) {
    this.table = table;
    this.toString = toString;
    table.addKeyListener(new KeyAdapter() {
      @Override public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        // Backspace is an ISO control character, so this stub drops it and it never shortens the
        // pattern; the platform's speed search removes the last typed letter on backspace.
        if (c == KeyEvent.VK_ESCAPE) typed.setLength(0);
        else if (!Character.isISOControl(c)) typed.append(c);
        find(typed.toString());
      }
    });
  }

  public static @NotNull TreeTableSpeedSearch installOn(@NotNull TreeTable table, @NotNull Function<Object, String> toString) {
    return new TreeTableSpeedSearch(table, toString);
  }

  public void setCanExpand(boolean canExpand) { this.canExpand = canExpand; }

  /** Selects the first matching node: among all nodes when the search can expand, else among the visible rows. */
  public boolean find(@NotNull String pattern) {
    if (pattern.isEmpty()) return false;
    Iterable<TreePath> paths = canExpand ? TreeUtil.treePathTraverser(table.getTree()) : visiblePaths();
    for (TreePath path : paths) {
      String text = toString.apply(path);
      if (text != null && text.toLowerCase().contains(pattern.toLowerCase())) {
        table.getTree().makeVisible(path);
        int row = table.getTree().getRowForPath(path);
        if (row >= 0) table.setRowSelectionInterval(row, row);
        return true;
      }
    }
    return false;
  }

  private Iterable<TreePath> visiblePaths() {
    java.util.List<TreePath> paths = new java.util.ArrayList<>();
    for (int row = 0; row < table.getTree().getRowCount(); row++) paths.add(table.getTree().getPathForRow(row));
    return paths;
  }
}
