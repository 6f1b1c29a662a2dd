// Stand-in for the host's tree helpers: walking, sorting, expanding and selecting nodes of a Swing tree.
package com.intellij.util.ui.tree;

import com.intellij.openapi.util.ActionCallback;
import com.intellij.util.containers.JBTreeTraverser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Path walks go depth first from the model's root, each node before its children in index order,
 * and give an empty list when the root is null; collectExpandedPaths filters that walk, and
 * expandAll rereads the row count so newly shown rows open too.
 */
public final class TreeUtil {
  private TreeUtil() {}

  /** Walks a tree of nodes from [root] through their children. */
  public static @NotNull JBTreeTraverser<TreeNode> treeNodeTraverser(@NotNull TreeNode root) {
    return new JBTreeTraverser<>(root, node -> Collections.list(node.children()));
  }

  /** Every node of the tree's model, the root first, depth first. */
  public static @NotNull List<Object> treeTraverser(@NotNull JTree tree) {
    List<Object> result = new ArrayList<>();
    for (TreePath path : treePathTraverser(tree)) result.add(path.getLastPathComponent());
    return result;
  }

  /** The path of every node of the tree's model, the root first, depth first. */
  public static @NotNull List<TreePath> treePathTraverser(@NotNull JTree tree) {
    List<TreePath> result = new ArrayList<>();
    TreeModel model = tree.getModel();
    Object root = model.getRoot();
    if (root != null) collect(model, new TreePath(root), result);
    return result;
  }

  private static void collect(TreeModel model, TreePath path, List<TreePath> result) {
    result.add(path);
    Object node = path.getLastPathComponent();
    for (int i = 0; i < model.getChildCount(node); i++) collect(model, path.pathByAddingChild(model.getChild(node, i)), result);
  }

  public static @NotNull List<TreePath> collectExpandedPaths(@NotNull JTree tree) {
    List<TreePath> result = new ArrayList<>();
    for (TreePath path : treePathTraverser(tree)) if (tree.isExpanded(path)) result.add(path);
    return result;
  }

  public static void restoreExpandedPaths(@NotNull JTree tree, @NotNull List<? extends TreePath> paths) {
    for (TreePath path : paths) tree.expandPath(path);
  }

  public static void expandAll(@NotNull JTree tree) {
    for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
  }

  public static void sortChildren(@NotNull MutableTreeNode node, @NotNull Comparator<? super DefaultMutableTreeNode> comparator) {
    List<DefaultMutableTreeNode> children = new ArrayList<>();
    for (int i = 0; i < node.getChildCount(); i++) children.add((DefaultMutableTreeNode)node.getChildAt(i));
    children.sort(comparator);
    for (int i = node.getChildCount() - 1; i >= 0; i--) node.remove(i);
    for (int i = 0; i < children.size(); i++) node.insert(children.get(i), i);
  }

  public static @NotNull TreePath getPathFromRoot(@NotNull TreeNode node) {
    List<Object> nodes = new ArrayList<>();
    for (TreeNode current = node; current != null; current = current.getParent()) nodes.add(0, current);
    return new TreePath(nodes.toArray());
  }

  /** Selects [node] (when it is in the tree), making it visible. */
  public static @NotNull ActionCallback selectInTree(@Nullable DefaultMutableTreeNode node, boolean requestFocus, @NotNull JTree tree) {
    if (node == null) return ActionCallback.DONE;
    TreePath path = getPathFromRoot(node);
    tree.makeVisible(path);
    tree.setSelectionPath(path);
    if (requestFocus) tree.requestFocusInWindow();
    return new ActionCallback().setDone();
  }

  public static void reload(@NotNull JTree tree) {
    if (tree.getModel() instanceof DefaultTreeModel model) model.reload();
  }
}
