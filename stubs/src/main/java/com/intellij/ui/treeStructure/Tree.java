// Stand-in for the host's tree, with a text shown while it is empty.
package com.intellij.ui.treeStructure;

import com.intellij.ui.StatusText;
import org.jetbrains.annotations.NotNull;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public class Tree extends JTree {
  private final StatusText emptyText = new StatusText(this);

  public Tree() { super(new DefaultMutableTreeNode()); }

  public Tree(@NotNull TreeModel model) { super(model); }

  public @NotNull StatusText getEmptyText() { return emptyText; }
}
