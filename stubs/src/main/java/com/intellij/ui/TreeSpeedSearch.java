// Stand-in for the host's speed search of a tree: typed letters select the first node whose text contains them.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Function;

public class TreeSpeedSearch {
  private final JTree tree;
  private final Function<? super TreePath, String> toString;
  private final StringBuilder typed = new StringBuilder();

  private TreeSpeedSearch(@NotNull JTree tree, @NotNull Function<? super TreePath, String> toString) {
    this.tree = tree;
    this.toString = toString;
    tree.addKeyListener(new KeyAdapter() {
      @Override public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        if (c == KeyEvent.VK_ESCAPE) typed.setLength(0);
        else if (c == KeyEvent.VK_BACK_SPACE) { if (!typed.isEmpty()) typed.setLength(typed.length() - 1); }
        else if (!Character.isISOControl(c)) typed.append(c);
        find(typed.toString());
      }
    });
  }

  /**
   * The canExpand argument is ignored here; in the platform it decides whether nodes under
   * collapsed parents are searched too.
   */
  public static @NotNull TreeSpeedSearch installOn(@NotNull JTree tree, boolean canExpand, @NotNull Function<? super TreePath, String> toString) {
    return new TreeSpeedSearch(tree, toString);
  }

  /** Selects the first node (expanded or not) whose text contains [pattern], ignoring case. */
  public boolean find(@NotNull String pattern) {
    if (pattern.isEmpty()) return false;
    for (TreePath path : com.intellij.util.ui.tree.TreeUtil.treePathTraverser(tree)) {
      String text = toString.apply(path);
      if (text != null && text.toLowerCase().contains(pattern.toLowerCase())) {
        tree.makeVisible(path);
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        return true;
      }
    }
    return false;
  }
}
