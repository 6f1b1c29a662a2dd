// Stand-in for the host's tree helpers.
package com.intellij.util.ui.tree;

import com.intellij.util.containers.JBTreeTraverser;
import org.jetbrains.annotations.NotNull;

import javax.swing.tree.TreeNode;
import java.util.Collections;

public final class TreeUtil {
  private TreeUtil() {}

  /** Walks a tree of nodes from [root] through their children. */
  public static @NotNull JBTreeTraverser<TreeNode> treeNodeTraverser(@NotNull TreeNode root) {
    return new JBTreeTraverser<>(root, node -> Collections.list(node.children()));
  }
}
