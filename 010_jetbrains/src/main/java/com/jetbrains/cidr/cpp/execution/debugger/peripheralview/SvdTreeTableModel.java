/*
 * Adapts an SvdRoot tree to a tree table for the peripheral view. Children are filtered through a
 * per-node cache. Files under the root and fields are always listed; other nodes are listed only
 * while the root counts them as active. getChild, getChildCount and getIndexOfChild all read the
 * same cached list, so indices stay consistent until notifyTreeUpdated drops the cache and fires a
 * structure change from the root. Value edits go through the node's parser, and a values-changed
 * event follows.
 */
package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.jetbrains.cidr.cpp.CLionExecutionBundle;
import org.jetbrains.annotations.NotNull;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The peripheral table's rows: files, then their active peripherals and registers, and the fields of a register; the
 * columns are the name, the value (editable when writable) and the description.
 */
public final class SvdTreeTableModel implements TreeTableModel {
  private final SvdRoot root;
  /**
   * Copy-on-write so a listener may add or remove listeners while an event is being delivered,
   * without disturbing the iteration.
   */
  private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * Filtered child lists by parent, filled lazily; they stay stale after the root's active nodes
   * change until the cache is cleared.
   */
  private final Map<SvdNode<?>, List<SvdNode<?>>> activeCache = new HashMap<>();

  SvdTreeTableModel(@NotNull SvdRoot root) { this.root = root; }

  private List<SvdNode<?>> shownChildren(Object parent) {
    SvdNode<?> node = (SvdNode<?>)parent;
    return activeCache.computeIfAbsent(node, it -> {
      List<SvdNode<?>> shown = new ArrayList<>();
      for (SvdNode<?> child : it.getChildren()) {
        // Children of the root and fields are never filtered, so only the other nodes are checked
        // against the active set.
        if (it instanceof SvdRoot || child instanceof SvdField || root.getActiveNodes().contains(child)) shown.add(child);
      }
      return shown;
    });
  }

  /** Forgets which children are shown, after the active nodes changed, and shows the tree anew. */
  public void resetActiveCache() {
    activeCache.clear();
    notifyTreeUpdated();
  }

  /** Shows the tree anew. */
  public void notifyTreeUpdated() {
    activeCache.clear();
    TreeModelEvent event = new TreeModelEvent(this, new TreePath(root));
    listeners.forEach(it -> it.treeStructureChanged(event));
  }

  /** Shows [node]'s values anew. */
  public void notifyValuesChanged() {
    TreeModelEvent event = new TreeModelEvent(this, new TreePath(root));
    listeners.forEach(it -> it.treeNodesChanged(event));
  }

  @Override public Object getRoot() { return root; }

  @Override public Object getChild(Object parent, int index) { return shownChildren(parent).get(index); }

  @Override public int getChildCount(Object parent) { return shownChildren(parent).size(); }

  /**
   * A register with no fields is a leaf; a field is always a leaf.
   */
  @Override public boolean isLeaf(Object node) { return node instanceof SvdField || (node instanceof SvdRegister r && r.getChildren().isEmpty()); }

  @Override public void valueForPathChanged(TreePath path, Object newValue) {}

  @Override public int getIndexOfChild(Object parent, Object child) { return shownChildren(parent).indexOf(child); }

  @Override public void addTreeModelListener(TreeModelListener l) { listeners.add(l); }

  @Override public void removeTreeModelListener(TreeModelListener l) { listeners.remove(l); }

  @Override public int getColumnCount() { return 3; }

  @Override public String getColumnName(int column) {
    return CLionExecutionBundle.message(switch (column) {
      case 0 -> "svd.column.name";
      case 1 -> "svd.column.value";
      default -> "svd.column.description";
    });
  }

  /**
   * TreeTableModel.class marks column 0 as the tree column of the tree table.
   */
  @Override public Class<?> getColumnClass(int column) { return column == 0 ? TreeTableModel.class : String.class; }

  @Override public Object getValueAt(Object node, int column) {
    SvdNode<?> svdNode = (SvdNode<?>)node;
    return switch (column) {
      case 0 -> svdNode.getName();
      // Nodes that are not SvdValue show an empty value cell.
      case 1 -> svdNode instanceof SvdValue<?> value ? value.getDisplayValue() : "";
      default -> svdNode.getDescription();
    };
  }

  @Override public boolean isCellEditable(Object node, int column) {
    return column == 1 && node instanceof SvdValue<?> value && value.getAccess().isWritable();
  }

  /** A value typed in the value column becomes the node's pending value (to be written to the target). */
  @Override public void setValueAt(Object value, Object node, int column) {
    // Other columns, non-value nodes and null input return without firing any event.
    if (column != 1 || !(node instanceof SvdValue<?> svdValue) || value == null) return;
    Long parsed = svdValue.parseValue(value.toString());
    // Text that parses to null keeps the old value. Otherwise the value is masked to the node's
    // width: 0x1F typed into a 4-bit field parses to 31 and is stored as 31 & 15 = 15.
    if (parsed != null) svdValue.setPendingValue(parsed);
    notifyValuesChanged();
  }
}
