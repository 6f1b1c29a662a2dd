/*
 * Persists the peripheral view's layout for each project as a project service stored in
 * peripheralView.xml. One ProjectState holds the lists and the node map. The view fills it through
 * notifyTreeNodeChanged for one node or notifyTreeChange for a full snapshot, and the platform
 * reads it with getState and refills it in place with loadState. Nodes are keyed by id, and each
 * state is two characters: the format sign, then 'E' or 'C'.
 */
package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.tree.TreeUtil;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the peripheral view of a project shows, kept with the project: the loaded SVD files, the columns' order and
 * widths, and for each shown node its format sign and whether it is expanded ('E') or collapsed ('C').
 */
@State(name = "PeripheralView", storages = @Storage("peripheralView.xml"))
public final class SvdWindowState implements PersistentStateComponent<Element> {
  public static final class ProjectState {
    public final List<String> loadedFiles = new ArrayList<>();
    public final List<String> columnOrder = new ArrayList<>();
    public final List<Integer> columnWidths = new ArrayList<>();
    /**
     * Maps node id to state, keeping insertion order so the XML lists nodes in traversal order.
     */
    public final Map<String, String> nodes = new LinkedHashMap<>();

    private static String nodeState(SvdTreeTable table, TreePath path) {
      SvdNode<?> node = (SvdNode<?>)path.getLastPathComponent();
      // The leading empty string makes this a string concatenation; char + char alone would add
      // the two char codes as an int.
      return "" + node.getFormatSign() + (table.getTree().isExpanded(path) ? 'E' : 'C');
    }

    /** Keeps the format and expansion of the node at [path]. */
    public void notifyTreeNodeChanged(@NotNull SvdTreeTable table, @NotNull TreePath path) {
      // The root is never recorded; a later call for the same id replaces the earlier entry.
      if (path.getLastPathComponent() instanceof SvdNode<?> node && !(node instanceof SvdRoot)) nodes.put(node.getId(), nodeState(table, path));
    }

    /** Keeps the whole view: the loaded files, the columns, and the state of every shown node. */
    public void notifyTreeChange(@NotNull SvdTreeTable table) {
      loadedFiles.clear();
      for (SvdFile file : table.getRoot().getChildren()) loadedFiles.add(file.getPath());
      columnOrder.clear();
      columnWidths.clear();
      // Columns come from the column model in their current view order, so a moved column is saved
      // at its new position with its current width.
      Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
      while (columns.hasMoreElements()) {
        TableColumn column = columns.nextElement();
        columnOrder.add(String.valueOf(column.getHeaderValue()));
        columnWidths.add(column.getWidth());
      }
      // Cleared first so that nodes the traversal no longer yields drop out of the saved state.
      nodes.clear();
      for (TreePath path : TreeUtil.treePathTraverser(table.getTree())) {
        if (!(path.getLastPathComponent() instanceof SvdRoot)) notifyTreeNodeChanged(table, path);
      }
    }
  }

  /**
   * Final and refilled in place by loadState, so a ProjectState fetched earlier stays current.
   */
  private final ProjectState projectState = new ProjectState();

  public static @NotNull SvdWindowState getInstance(@NotNull Project project) { return project.getService(SvdWindowState.class); }

  public @NotNull ProjectState getProjectState() { return projectState; }

  @Override
  public @NotNull Element getState() {
    Element state = new Element("PeripheralView");
    projectState.loadedFiles.forEach(it -> state.addContent(new Element("file").setAttribute("path", it)));
    // Bounded by both lists, so only complete name and width pairs are written.
    for (int i = 0; i < projectState.columnOrder.size() && i < projectState.columnWidths.size(); i++) {
      state.addContent(new Element("column").setAttribute("name", projectState.columnOrder.get(i))
                         .setAttribute("width", String.valueOf(projectState.columnWidths.get(i))));
    }
    projectState.nodes.forEach((id, nodeState) -> state.addContent(new Element("node").setAttribute("id", id).setAttribute("state", nodeState)));
    return state;
  }

  @Override
  public void loadState(@NotNull Element state) {
    projectState.loadedFiles.clear();
    projectState.columnOrder.clear();
    projectState.columnWidths.clear();
    projectState.nodes.clear();
    // A missing attribute reads as an empty string, and a missing width reads as 0.
    for (Element file : state.getChildren("file")) projectState.loadedFiles.add(file.getAttributeValue("path", ""));
    for (Element column : state.getChildren("column")) {
      projectState.columnOrder.add(column.getAttributeValue("name", ""));
      projectState.columnWidths.add(Integer.parseInt(column.getAttributeValue("width", "0")));
    }
    for (Element node : state.getChildren("node")) projectState.nodes.put(node.getAttributeValue("id", ""), node.getAttributeValue("state", ""));
  }
}
