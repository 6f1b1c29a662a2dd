/*
 * Shows a tree of SvdNode objects in a table with name, value and description columns, and adds a
 * popup menu to copy a value or a register address, edit a value, pick its display format, or hide
 * a node. The static create method builds an SvdRoot and gives the table that root's own model, so
 * the table and the root share one model. restoreState rebuilds the view from a
 * SvdWindowState.ProjectState: it reopens files, restores column order and widths, marks nodes
 * active with their saved format, and re-expands paths. Every expand, collapse or hide is reported
 * back to that state object so it can be saved again.
 */
package com.jetbrains.cidr.cpp.execution.debugger.peripheralview;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.util.text.TextWithMnemonic;
import com.intellij.ui.JBColor;
import com.intellij.ui.TableCellState;
import com.intellij.ui.TreeTableSpeedSearch;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.tree.TreeUtil;
import com.intellij.xdebugger.impl.ui.XDebuggerUIConstants;
import com.jetbrains.cidr.cpp.CLionExecutionBundle;
import com.jetbrains.cidr.execution.debugger.memory.Address;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;

public final class SvdTreeTable extends TreeTable {
  /**
   * Widths are counted in characters and multiplied by the pixel width of 'X'. If 'X' is 8 px
   * wide, the value column gets 8 * 10 + 12 = 92 px.
   */
  private static final int HEX_VALUE_LENGTH = 10;
  private static final int COLUMN_EXTRA_PX = 12;
  /**
   * With an 8 px 'X', the name column gets 8 * 25 + 12 = 212 px.
   */
  private static final int NAME_LENGTH = 25;

  private final SvdRoot myRoot;
  private final SvdWindowState.ProjectState myWindowProfileState;

  private SvdTreeTable(
    @NotNull SvdTreeTableModel model,
    @NotNull SvdWindowState.ProjectState windowProfileState,
    @NotNull SvdRoot root) {
    super(model);
    myWindowProfileState = windowProfileState;
    // When a column is resized, the column layout gives the width change to the last column.
    setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    // Uses the width of 'X' as a rough per-character unit for the current font.
    int xWidth = getFontMetrics(getFont()).charWidth('X');

    final TableColumnModel columnModel = getColumnModel();
    final TableColumn nameColumn = columnModel.getColumn(0);
    nameColumn.setWidth(xWidth * NAME_LENGTH + COLUMN_EXTRA_PX);

    final TableColumn valueColumn = columnModel.getColumn(1);
    valueColumn.setWidth(xWidth * HEX_VALUE_LENGTH + COLUMN_EXTRA_PX);
    valueColumn.setCellRenderer(new ValueTableCellRenderer());

    // The description column starts at zero width. It is also set as the header's resizing column,
    // which is the value columnMarginChanged reads.
    final TableColumn descriptionColumn = columnModel.getColumn(2);
    descriptionColumn.setMinWidth(0);
    descriptionColumn.setPreferredWidth(0);
    descriptionColumn.setWidth(0);

    TreeTableTree tree = getTree();
    // With this off, leaving an edit early through the tree cancels it rather than committing it,
    // so a half-typed value is not written.
    tree.setInvokesStopCellEditing(false);
    // Wraps the tree's existing renderer, so the default look is kept and only the foreground
    // colour of values is changed.
    tree.setCellRenderer(new NameTreeCellRenderer(tree.getCellRenderer()));
    getTableHeader().setResizingColumn(descriptionColumn);

    // Speed search matches against the name and description joined by a space, so a word from
    // either finds the row. Paths whose last component is not an SvdNode give an empty string and
    // so have nothing to match.
    TreeTableSpeedSearch speedSearch = TreeTableSpeedSearch.installOn(
      this, item -> {
        TreePath treePath = (TreePath)item;
        final Object component = treePath.getLastPathComponent();
        if (component instanceof SvdNode<?>) {
          SvdNode<?> svdNode = (SvdNode<?>)component;
          return svdNode.getName() + " " + svdNode.getDescription();
        }
        return "";
      });
    // Lets speed search expand collapsed nodes to reach matches below them.
    speedSearch.setCanExpand(true);

    final ActionManager actionManager = ActionManager.getInstance();
    final DefaultActionGroup group = new DefaultActionGroup();
    final CopyValueAction copyValueAction = new CopyValueAction();

    // Replaces the table's "copy" binding, so the standard copy keystroke copies the selected
    // value's display text instead of the table's default copy.
    getActionMap().put("copy", new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        copyValueAction.doCopy();
      }
    });

    group.add(copyValueAction);
    group.add(new CopyPeripheralAddressAction());
    group.add(new EditValueAction());

    group.addSeparator();
    // Adds one toggle per Format constant. Each toggle shows as checked only when it matches the
    // selected value's current format.
    for (Format format : Format.values()) {
      group.add(new SetFormatAction(format));
    }

    group.addSeparator();
    group.add(new HideNodeAction());
    final ActionPopupMenu menu = actionManager.createActionPopupMenu(ActionPlaces.DEBUGGER_TOOLBAR, group);
    setComponentPopupMenu(menu.getComponent());

    myRoot = root;
    // With the root hidden, the top-level rows are the root's children.
    setRootVisible(false);

    final DefaultTableCellRenderer contextHelp = new StringTableCellRenderer();
    contextHelp.setForeground(UIUtil.getContextHelpForeground());
    descriptionColumn.setCellRenderer(contextHelp);

    // Both expand and collapse pass their path to the window state so the expansion set can be
    // saved.
    tree.addTreeExpansionListener(new TreeExpansionListener() {
      @Override
      public void treeExpanded(TreeExpansionEvent event) {
        windowProfileState.notifyTreeNodeChanged(SvdTreeTable.this, event.getPath());
      }

      @Override
      public void treeCollapsed(TreeExpansionEvent event) {
        windowProfileState.notifyTreeNodeChanged(SvdTreeTable.this, event.getPath());
      }
    });
  }

  public @NotNull SvdRoot getRoot() {
    return myRoot;
  }

  /**
   * Changes only the foreground colour: normal text when auto update is on, disabled label colour
   * when it is off.
   */
  public void setAutoUpdate(boolean autoUpdate) {
    this.setForeground(autoUpdate ? UIUtil.getTableForeground() : UIUtil.getLabelDisabledForeground());
    repaint();
  }

  /**
   * Files must be reopened first. Restoring node states walks the root's children, and those exist
   * only once the files have been added back.
   */
  public void restoreState() {
    reopenFiles();
    restoreColumns();
    restoreNodeStates();
  }

  private void reopenFiles() {
    // Missing or unreadable files are skipped. An IOException from one file is logged as a warning
    // and the loop moves on to the next file.
    for (String fileName : myWindowProfileState.loadedFiles) {
      File file = new File(fileName);
      if (!file.exists() || !file.canRead()) {
        continue;
      }
      try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
        myRoot.addFile(inputStream, file.getName(), file.getPath());
      }
      catch (IOException e) {
        Logger.getInstance(SvdTreeTable.class).warn(e);
      }
    }
  }

  private void restoreColumns() {
    final List<String> columnOrder = myWindowProfileState.columnOrder;
    final List<Integer> columnWidths = myWindowProfileState.columnWidths;

    // Takes the smallest of the three counts so that short saved lists are never indexed past
    // their end. For example, with 3 columns, 2 saved names and 3 saved widths, only positions 0
    // and 1 are restored.
    int columnCount = Math.min(Math.min(getColumnCount(), columnOrder.size()), columnWidths.size());
    TableColumnModel columnModel = getColumnModel();
    for (int i = 0; i < columnCount; i++) {
      String columnName = myWindowProfileState.columnOrder.get(i);
      try {
        // getColumnIndex throws IllegalArgumentException for an unknown identifier. The catch
        // below then skips just that position. Positions before i are already settled, so moving
        // the named column to i only shifts later columns right.
        int index = columnModel.getColumnIndex(columnName);
        if (index != i) {
          columnModel.moveColumn(index, i);
        }
        // Applies the saved width to whatever column now sits at position i, after the move.
        columnModel.getColumn(i).setWidth(myWindowProfileState.columnWidths.get(i));
      }
      catch (IllegalArgumentException ignored) {
      }
    }
  }

  private void restoreNodeStates() {
    Map<String, String> nodes = myWindowProfileState.nodes;
    // Depth-first walk that uses the deque as a stack, so it visits every node below the root, not
    // only the top level.
    final Deque<SvdNode<?>> nodeWalker = new ArrayDeque<>(myRoot.getChildren());
    while (!nodeWalker.isEmpty()) {
      SvdNode<? extends SvdNode<?>> svdNode = nodeWalker.removeLast();
      nodeWalker.addAll(svdNode.getChildren());
      final String nodeState = nodes.get(svdNode.getId());
      // A saved state is exactly two characters: the first is a format sign and the second can
      // request expansion. Only nodes with such an entry are added to the active set.
      if (nodeState != null && nodeState.length() == 2) {
        myRoot.getActiveNodes().add(svdNode);
        svdNode.setFormatFromSign(nodeState.charAt(0));
      }
    }
    // Clears the model's active cache after the active set changes and before the tree is
    // traversed, so the traversal sees the newly activated nodes.
    myRoot.getTreeTableModel().resetActiveCache();

    for (TreePath treePath : TreeUtil.treePathTraverser(getTree())) {
      final SvdNode<?> node = (SvdNode<?>)treePath.getLastPathComponent();
      final String nodeState = nodes.get(node.getId());
      // An 'E' in the second character re-expands the path.
      if (nodeState != null && nodeState.charAt(1) == 'E') {
        getTree().expandPath(treePath);
      }
    }
  }

  @Override
  public void columnMarginChanged(ChangeEvent e) {
    // Copies the live width into the preferred width only when auto-resize is off. Under the
    // last-column mode set in the constructor, this only resizes and repaints.
    TableColumn resizingColumn = tableHeader == null ? null : tableHeader.getResizingColumn();
    if (resizingColumn != null && autoResizeMode == AUTO_RESIZE_OFF) {
      resizingColumn.setPreferredWidth(resizingColumn.getWidth());
    }
    resizeAndRepaint();
  }

  private void selectCellAt(final int row, final int column) {
    // rowAtPoint and columnAtPoint return -1 outside the table, for example when right-clicking
    // below the last row. The current selection is then left as it is.
    if (row < 0 || row >= getRowCount() || column < 0 || column >= getColumnCount()) {
      return;
    }
    if (getRowSelectionAllowed()) {
      setRowSelectionInterval(row, row);
    }
    if (getColumnSelectionAllowed()) {
      setColumnSelectionInterval(column, column);
    }
  }

  @Override
  public Point getPopupLocation(MouseEvent event) {
    // Selects the cell under the pointer before the popup opens, so each action's update reads
    // that row as the last selected node.
    final int row = rowAtPoint(event.getPoint());
    final int column = columnAtPoint(event.getPoint());
    selectCellAt(row, column);
    return super.getPopupLocation(event);
  }

  private boolean isValueSelected() {
    final Object component = getTree().getLastSelectedPathComponent();
    return component instanceof SvdValue<?>;
  }

  public void setRegisterCellEditor(@NotNull SvdValueCellEditor registerCellEditor) {
    // Installs the editor on the column at view position 1. EditValueAction starts editing there.
    columnModel.getColumn(1).setCellEditor(registerCellEditor);
  }

  /**
   * The root owns the tree-table model, so nodes the root adds appear in this table.
   */
  public static @NotNull SvdTreeTable create(@NotNull SvdWindowState.ProjectState windowProfileState) {
    final SvdRoot root = new SvdRoot();
    return new SvdTreeTable(root.getTreeTableModel(), windowProfileState, root);
  }

  private static Color getValueColor(SvdValue<?> svdValue) {
    final Color fgColor;
    // DIRTY values are green, CHANGED and WRITE_PENDING values use the debugger's changed-value
    // and collecting-data colours, and any other state uses the default foreground.
    switch (svdValue.getState()) {
      case DIRTY:
        fgColor = JBColor.GREEN;
        break;
      case CHANGED:
        fgColor = XDebuggerUIConstants.CHANGED_VALUE_ATTRIBUTES.getFgColor();
        break;
      case WRITE_PENDING:
        fgColor = XDebuggerUIConstants.COLLECTING_DATA_HIGHLIGHT_ATTRIBUTES.getFgColor();
        break;
      default:
        fgColor = JBColor.foreground();
        break;
    }
    return fgColor;
  }

  private final class EditValueAction extends DumbAwareAction {

    private EditValueAction() {
      super(CLionExecutionBundle.message("svd.register.edit.action.text"));
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      final Object component = getTree().getLastSelectedPathComponent();
      // Enabled only for a selected value whose access allows writing.
      if (component instanceof SvdValue<?> && ((SvdValue<?>)component).getAccess().isWritable()) {
        e.getPresentation().setEnabled(true);
      }
      else {
        e.getPresentation().setEnabled(false);
      }
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.EDT;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      final Object component = getTree().getLastSelectedPathComponent();
      if (component instanceof SvdValue<?>) {
        // Starts editing the value cell of the selected row, which uses the editor set by
        // setRegisterCellEditor.
        editCellAt(getSelectedRow(), 1);
      }
    }
  }

  private final class CopyPeripheralAddressAction extends DumbAwareAction {

    private CopyPeripheralAddressAction() {
      super(CLionExecutionBundle.messagePointer("svd.table.copy.peripheral.address.action"));
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      final Object component = getTree().getLastSelectedPathComponent();
      if (component instanceof SvdRegister) {
        e.getPresentation().setEnabled(true);
      }
      else {
        e.getPresentation().setEnabled(false);
      }
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.EDT;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      final Object component = getTree().getLastSelectedPathComponent();
      if (!(component instanceof SvdRegister)) {
        return;
      }
      Address address = ((SvdRegister)component).getAddress();
      // Formatting of the address is left to SvdRoot.addressToString, and the resulting string
      // goes to the clipboard.
      String addressString = SvdRoot.addressToString(address);
      CopyPasteManager.getInstance().setContents(new StringSelection(addressString));
    }
  }

  private final class HideNodeAction extends DumbAwareAction {

    private HideNodeAction() {
      super(CLionExecutionBundle.messagePointer("svd.table.hide.node.action"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      final Object component = getTree().getLastSelectedPathComponent();
      // Fields cannot be hidden on their own, and with nothing selected there is nothing to do.
      if (component == null || component instanceof SvdField) {
        return;
      }
      // Walks from the selected node downward. It does not descend below registers, removes
      // SvdFile nodes from the root's children, and drops every visited node except the root from
      // the active set.
      ArrayDeque<SvdNode<?>> treeWalker = new ArrayDeque<>();
      treeWalker.addLast((SvdNode<?>)component);
      while (!treeWalker.isEmpty()) {
        SvdNode<?> node = treeWalker.removeLast();
        if (node instanceof SvdField) {
          continue;
        }
        if (!(node instanceof SvdRegister)) {
          treeWalker.addAll(node.getChildren());
        }
        if (node instanceof SvdFile) {
          myRoot.getChildren().remove(node);
        }
        if (!(node instanceof SvdRoot)) {
          myRoot.getActiveNodes().remove(node);
        }
      }
      // Expanded paths are captured before the model update and restored afterwards, so hiding a
      // node keeps the other branches open.
      List<TreePath> expandedPaths = TreeUtil.collectExpandedPaths(getTree());
      myRoot.getTreeTableModel().notifyTreeUpdated();
      myWindowProfileState.notifyTreeChange(SvdTreeTable.this);
      TreeUtil.restoreExpandedPaths(getTree(), expandedPaths);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // The cast requires every selected tree component to be an SvdNode.
      final SvdNode<?> node = (SvdNode<?>)getTree().getLastSelectedPathComponent();
      if (node == null) {
        e.getPresentation().setVisible(false);
      }
      else {
        e.getPresentation().setVisible(true);
        e.getPresentation().setTextWithMnemonic(() -> TextWithMnemonic.fromPlainText(
          CLionExecutionBundle.message("svd.hide.node", node.getName())));
        // For a field the item stays visible, naming the field, but is disabled.
        e.getPresentation().setEnabled(!(node instanceof SvdField));
      }
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.EDT;
    }
  }

  private final class SetFormatAction extends ToggleAction {
    private final Format myFormat;
    /**
     * Cached per action and refreshed in update from the selected value's format. ToggleAction
     * reads it back through isSelected.
     */
    private boolean mySelected;

    private SetFormatAction(Format format) {
      super(format.getReadableName());
      myFormat = format;
    }

    @Override
    public boolean isDumbAware() {
      return true;
    }

    @Override
    public boolean isSelected(@NotNull AnActionEvent e) {
      return mySelected;
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
      // Only checking a format has an effect. Unchecking the current one does nothing, so some
      // format always stays chosen.
      if (state) {
        final Object component = getTree().getLastSelectedPathComponent();
        if (component instanceof SvdValue<?>) {
          ((SvdValue<?>)component).setFormat(myFormat);
        }
        mySelected = true;
        // Repaints only the value cell of the selected row, where the new format shows.
        repaint(getCellRect(getSelectedRow(), 1, true));
      }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      final Object component = getTree().getLastSelectedPathComponent();
      if (component instanceof SvdValue<?>) {
        // ENUM is hidden entirely for values that do not support enum display.
        if (myFormat.equals(Format.ENUM) && !((SvdValue<?>)component).isEnumFormatSupported()) {
          e.getPresentation().setEnabledAndVisible(false);
        }
        else {
          e.getPresentation().setEnabled(true);
          mySelected = ((SvdValue<?>)component).getFormat() == myFormat;
        }
      }
      else {
        e.getPresentation().setEnabled(false);
        mySelected = false;
      }
      super.update(e);
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.EDT;
    }
  }

  private final class CopyValueAction extends DumbAwareAction {
    private CopyValueAction() {
      super(
        CLionExecutionBundle.message("svd.table.copy.value.action.title"),
        CLionExecutionBundle.message("svd.table.copy.value.action.description"),
        AllIcons.Actions.Copy);
      // Gives this action the same shortcut as the IDE's standard copy action.
      copyShortcutFrom(ActionManager.getInstance().getAction(IdeActions.ACTION_COPY));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      doCopy();
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      e.getPresentation().setEnabled(isValueSelected());
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.EDT;
    }

    public void doCopy() {
      Object component = getTree().getLastSelectedPathComponent();
      if (component instanceof SvdValue<?>) {
        // Copies the text as currently displayed, so it follows the value's chosen format.
        String value = ((SvdValue<?>)component).getDisplayValue();
        CopyPasteManager.getInstance().setContents(new StringSelection(value));
      }
    }
  }

  private static class StringTableCellRenderer extends DefaultTableCellRenderer {
    /**
     * Collects selection and focus state before the delegate renders, then applies it to the
     * component, keeping the table's selection colours.
     */
    private final TableCellState myCellState = new TableCellState();

    @Override
    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
      myCellState.collectState(table, isSelected, hasFocus, row, column);

      JComponent component = (JComponent)super.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, column);
      myCellState.updateRenderer(component);
      return component;
    }
  }

  private static final class NameTreeCellRenderer implements TreeCellRenderer {
    private final TreeCellRenderer myUnderlayRenderer;

    private NameTreeCellRenderer(TreeCellRenderer underlayRenderer) {
      myUnderlayRenderer = underlayRenderer;
    }

    @Override
    public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {
      final Component component = myUnderlayRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

      // Selected rows keep the selection colour. The state-based colour is applied only to
      // unselected values.
      if (!selected && value instanceof SvdValue<?>) {
        component.setForeground(getValueColor((SvdValue<?>)value));
      }
      return component;
    }
  }

  private final class ValueTableCellRenderer extends StringTableCellRenderer {
    private final Font myFont;

    private ValueTableCellRenderer() {
      // A monospaced font at the table's own font size, used so that numeric digits line up in the
      // value column.
      myFont = new Font("JetBrains Mono", Font.PLAIN, SvdTreeTable.this.getFont().getSize());
    }

    @Override
    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
      Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      // Looks up the tree node for the same row, so the font and colour depend on that node rather
      // than on the cell's value object.
      Object modelValue = SvdTreeTable.this.getTree().getPathForRow(row).getLastPathComponent();

      // Values in ENUM format stay in the default font. Every other format of a value uses the
      // monospaced font.
      if (modelValue instanceof SvdValue<?> && ((SvdValue<?>)modelValue).getFormat() != Format.ENUM) {
        component.setFont(myFont);
      }
      if (!isSelected && modelValue instanceof SvdValue<?>) {
        component.setForeground(getValueColor((SvdValue<?>)modelValue));
      }
      return component;
    }
  }
}
