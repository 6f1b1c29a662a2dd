/*
 * Builds a settings page for debug targets: a two-level tree of group nodes and per-target editor
 * nodes on the left, and the selected editor's component on the right. reset() rebuilds the tree
 * from DebugTargetService, grouping targets by group name. The add, copy, convert and import
 * actions all insert nodes through createAddTreeNode, and delete removes a node together with its
 * group if the group becomes empty. isModified combines a deletion flag with each editor's own
 * state, and apply pushes every editor's parameters plus the selected id back to the service.
 * createComponent must run first, because it wires the listeners and toolbar and ends by calling
 * reset.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.RunManager
import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.icons.AllIcons
import com.intellij.ide.ActivityTracker
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionPopupMenu
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.components.service
import com.intellij.openapi.keymap.KeymapUtil
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.JBSplitter
import com.intellij.ui.SimpleTextAttributes
import com.intellij.ui.components.JBPanel
import com.intellij.ui.components.JBPanelWithEmptyText
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.treeStructure.Tree
import com.intellij.util.ui.tree.TreeModelAdapter
import com.intellij.util.ui.tree.TreeUtil
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import java.awt.Dimension
import java.util.TreeMap
import java.util.UUID
import java.util.function.Supplier
import javax.swing.JComponent
import javax.swing.event.TreeModelEvent
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.MutableTreeNode
import javax.swing.tree.TreeNode
import javax.swing.tree.TreeSelectionModel

/**
 * Configurable for editing [DebugTargetParameters].
 */
class NamedDebugTargetConfigurable(val project: Project) : Configurable {
  /**
   * Share of the splitter width given to the tree pane at start, so 0.3 leaves 70% for the editor.
   */
  private val initialTreeAndEditorWidthRatio = 0.3f

  /**
   * Set only when a target that had already been applied is deleted, so isModified still reports a
   * change when every remaining editor is unmodified; reset and apply clear it.
   */
  private var debugTargetsDeleted: Boolean = false
  /**
   * Orders target nodes inside a group by the editor's current name, ignoring case, so "alpha"
   * sorts before "Beta"; a node without an editor compares as an empty name and sorts first.
   */
  private val nodeComparator = object : Comparator<DefaultMutableTreeNode> {
    override fun compare(o1: DefaultMutableTreeNode, o2: DefaultMutableTreeNode): Int {
      val name1 = (o1.userObject as? DebugTargetEditorBase)?.currentName() ?: ""
      val name2 = (o2.userObject as? DebugTargetEditorBase)?.currentName() ?: ""
      return String.CASE_INSENSITIVE_ORDER.compare(name1, name2)
    }
  }
  /**
   * Orders group nodes by their String user object, ignoring case.
   */
  private val groupComparator = Comparator<DefaultMutableTreeNode> { o1, o2 ->
    val qualifier1 = o1.userObject as? String ?: ""
    val qualifier2 = o2.userObject as? String ?: ""
    String.CASE_INSENSITIVE_ORDER.compare(qualifier1, qualifier2)
  }
  /**
   * The root is hidden; its children are group nodes whose user object is the group name, and
   * their children hold a DebugTargetEditorBase.
   */
  private val treeRoot = DefaultMutableTreeNode("root")
  private val treeModel = DefaultTreeModel(treeRoot)
  /**
   * Single selection keeps selectedItem to one path.
   */
  private val tree = Tree(treeModel).apply { selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION }
  private val emptyPanel = JBPanel<JBPanel<*>>()
  /**
   * Placeholder for the right pane when no targets are loaded or a node has just been removed.
   */
  private val noDebugTargetsPanel = JBPanelWithEmptyText().apply {
    emptyText.text = CLionExecutionBundle.message("add.debug.target.to.configure")
  }

  // The disposable to dispose everything associated with this configurable
  val disposable = Disposer.newDisposable(project.service<DebugTargetService>())

  /**
   * Id of the target to select on the next reset; it starts as the service's selected target and
   * is replaced by selectDebugTarget.
   */
  private var activeId: String = project.service<DebugTargetService>().selectedDebugTarget.id

  private val splitter = JBSplitter(false, initialTreeAndEditorWidthRatio)

  @NlsContexts.ConfigurableName
  override fun getDisplayName(): String = CLionExecutionBundle.message("debug.targets.configurable.name.debug.target")

  override fun getHelpTopic(): String = "cidr.debugger.targets.configurable"

  /**
   * The disposable is created as a child of the service, and it is disposed here when the UI is
   * torn down.
   */
  override fun disposeUIResources() {
    super.disposeUIResources()
    Disposer.dispose(disposable)
  }

  /**
   * Collects the editor of every target node; the root and group nodes are skipped because their
   * user objects are strings.
   */
  private fun getEditors(): Iterable<DebugTargetEditorBase> =
    TreeUtil.treeTraverser(tree).mapNotNull { (it as? DefaultMutableTreeNode)?.userObject as? DebugTargetEditorBase }

  private fun refreshTree() {
    // Just calling {@code treeModel.reload()} does not restore selection
    val selected = tree.selectionPath
    // Expanded paths must be captured before reload, which collapses the tree.
    val expanded = TreeUtil.collectExpandedPaths(tree)
    treeModel.reload()
    TreeUtil.restoreExpandedPaths(tree, expanded)
    tree.selectionPath = selected
  }

  /**
   * The node is null when nothing is selected; the editor is also null when a group node is
   * selected.
   */
  private fun selectedItem(): Pair<DefaultMutableTreeNode?, DebugTargetEditorBase?> =
    tree.selectionPath?.lastPathComponent.let { it as? DefaultMutableTreeNode }
      .let { it to (it?.userObject as? DebugTargetEditorBase) }

  override fun createComponent(): JComponent {
    tree.isRootVisible = false
    // Selecting a group node leaves no editor, so the empty panel is shown.
    tree.addTreeSelectionListener {
      splitter.secondComponent = selectedItem().second?.component ?: emptyPanel
      ActivityTracker.getInstance().inc() // Notify on action entries update
    }
    treeModel.addTreeModelListener(object : TreeModelAdapter() {
      override fun treeNodesRemoved(event: TreeModelEvent) {
        // Show the placeholder panel whenever a node is removed
        splitter.secondComponent = noDebugTargetsPanel
      }
    })
    tree.cellRenderer = DebugTargetCellRenderer()
    // Shared update for delete and copy: they are enabled only while a target node, not a group,
    // is selected.
    val enabledSelection: (AnActionEvent) -> Unit = {
      it.presentation.isEnabled = selectedItem().second != null
    }
    // The add action reads the toolbar, which is created later from this group; it is assigned
    // before any action can run.
    lateinit var toolbar: ActionToolbar
    val actionGroup = DefaultActionGroup(
      object : DumbAwareAction(CLionExecutionBundle.messagePointer("add.new.debug.target"), AllIcons.General.Add) {
        override fun actionPerformed(e: AnActionEvent) {
          val toolbarComponent = toolbar.component
          // Opens the provider menu just below the toolbar's left edge.
          createNewDebugTargetMenu().component.show(toolbarComponent, 0, toolbarComponent.height)
        }
      },
      object : DumbAwareAction(CLionExecutionBundle.messagePointer("delete.debug.target"), AllIcons.General.Remove) {
        override fun getActionUpdateThread() = ActionUpdateThread.EDT

        override fun update(e: AnActionEvent) {
          enabledSelection(e)
        }

        override fun actionPerformed(e: AnActionEvent) {
          deleteDebugTarget()
        }
      },
      object : DumbAwareAction(CLionExecutionBundle.messagePointer("copy.debug.target"), AllIcons.Actions.Copy) {
        override fun getActionUpdateThread() = ActionUpdateThread.EDT

        override fun update(e: AnActionEvent) {
          enabledSelection(e)
        }

        override fun actionPerformed(e: AnActionEvent) {
          cloneDebugTarget()
        }
      },
      ConvertToGenericAction()
    ).apply { isSearchable = false }
    tree.emptyText.text = CLionExecutionBundle.message("no.debug.targets.configured")
    // Import options appear only if this configuration type is registered and the run manager
    // already exists and holds at least one configuration of that type.
    val ep = ConfigurationTypeUtil.findConfigurationType("com.jetbrains.cidr.embedded.customgdbserver.type")
    if (ep != null) {
      val runConfigurationsList = RunManager.getInstanceIfCreated(project)?.getConfigurationsList(ep)
      if (runConfigurationsList?.any() == true) {
        actionGroup.add(ImportRunConfigurationAction())
        tree.emptyText.appendLine(
          CLionExecutionBundle.message("convert.run.configuration.to.debug.target"),
          SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES
        ) {
          // Works like ImportRunConfigurationAction: the imported target is renamed to a unique
          // name before it is added.
          exportRunTargetConfiguration(project)?.let {
            @Suppress("DialogTitleCapitalization") // It is a name of the specific run configuration
            it.name = findNewName(it.name)
            createAddTreeNode(it)
          }
        }
      }
    }
    // The empty-text link opens the same provider menu just below the text.
    tree.emptyText.appendLine(CLionExecutionBundle.message("add.new"), SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES) {
      val point = tree.emptyText.pointBelow
      val menu = createNewDebugTargetMenu()
      menu.component.show(tree, point.x, point.y)
    }
    val newKeyShortcut = KeymapUtil.getFirstKeyboardShortcutText(CommonShortcuts.getNewForDialogs())
    tree.emptyText.appendText(newKeyShortcut, SimpleTextAttributes.SHORTCUT_ATTRIBUTES)
    toolbar = ActionManager.getInstance().createActionToolbar("toolbar", actionGroup, true)
    splitter.firstComponent = panel {
      row {
        cell(toolbar.component)
      }
      row {
        cell(JBScrollPane(tree).apply {
          preferredSize = Dimension(100, 100)
        }).align(Align.FILL).resizableColumn()
      }.resizableRow()
    }
    // Sets the toolbar's target component to the left panel, which supplies the data context for
    // its actions.
    toolbar.targetComponent = splitter.firstComponent
    splitter.secondComponent = emptyPanel
    splitter.minimumSize = Dimension(1000, 500)
    // Fills the tree from the service so the component opens with the stored targets.
    reset()
    return splitter
  }

  override fun reset() {
    super.reset()
    // Load all the debugTarget data from scratch from the DebugTargetService
    val itemsMap = TreeMap<String, MutableList<DebugTargetParameters>>()
    treeRoot.removeAllChildren()
    for (parameters in project.service<DebugTargetService>().debugTargetsParameters) {
      itemsMap.computeIfAbsent(parameters.groupName) { arrayListOf() } += parameters
    }
    itemsMap.forEach { (groupName, targets) ->
      val groupNode = DefaultMutableTreeNode(groupName)
      treeRoot.add(groupNode)
      targets.forEach { parameters ->
        groupNode.add(createTreeNode(parameters.clone(parameters.name, parameters.uniqueID), false))
      }
      TreeUtil.sortChildren(groupNode as MutableTreeNode, nodeComparator)
    }
    treeModel.reload()
    // Expand all the nodes, and select the node for the active debugTarget
    if (treeRoot.childCount > 0) {
      TreeUtil.expandAll(tree)
      val nodeToSelect = TreeUtil.treePathTraverser(tree).find {
        val node = it.lastPathComponent as? DefaultMutableTreeNode
        val editor = node?.userObject as? DebugTargetEditorBase
        editor?.id == activeId
      }
      if (nodeToSelect != null) {
        tree.selectionPath = nodeToSelect
      }
      else {
        tree.setSelectionRow(0)
      }
    }
    else {
      splitter.secondComponent = noDebugTargetsPanel
    }
    debugTargetsDeleted = false  // for modification tracking
  }

  private fun createNewDebugTargetMenu(): ActionPopupMenu {
    val group = DefaultActionGroup().apply {
      // Adds one menu entry per registered provider; the title is read through a Supplier when the
      // entry is shown.
      DebugTargetsProvider.EP_NAME.extensionList.forEach { provider ->
        add(object : AnAction(Supplier { provider.title }, provider.icon) {
          override fun actionPerformed(e: AnActionEvent) {
            addNewDebugTarget(provider)
          }
        })
      }
    }
    return ActionManager.getInstance().createActionPopupMenu("toolbar", group)
  }

  /**
   * Finds the group node whose user object equals the target's group name, creating it and
   * re-sorting the root if absent, then inserts the new editor node with newItem true and selects
   * it.
   */
  private fun createAddTreeNode(debugTargetParameters: DebugTargetParameters) {
    val newNode = createTreeNode(debugTargetParameters, true)
    val groupNode = treeRoot.children().asSequence().find { it.let { e -> e as? DefaultMutableTreeNode }?.userObject == debugTargetParameters.groupName }
      .let { it as? DefaultMutableTreeNode } ?: run {
      DefaultMutableTreeNode(debugTargetParameters.groupName).also {
        treeRoot.add(it)
        TreeUtil.sortChildren(treeRoot as MutableTreeNode, groupComparator)
      }
    }
    groupNode.add(newNode)
    TreeUtil.sortChildren(groupNode as MutableTreeNode, nodeComparator)
    // The nodes were added directly to the node objects rather than through the model, so the
    // reload is what makes the tree show them.
    refreshTree()
    TreeUtil.selectInTree(newNode, false, tree).doWhenDone {
      ActivityTracker.getInstance().inc() // Notify on action entries update
    }
  }

  /**
   * nameChanged only tells the model to repaint the node; it does not re-sort the group after a
   * rename.
   */
  private fun createTreeNode(debugTargetParameters: DebugTargetParameters, newItem: Boolean): DefaultMutableTreeNode {
    val targetEditor = debugTargetParameters.createEditor(this, newItem)
    return DefaultMutableTreeNode(targetEditor).also { treeNode ->
      targetEditor.nameChanged = { treeModel.nodeChanged(treeNode) }
    }
  }

  private fun newId() = UUID.randomUUID().toString()

  /**
   * Copies the selected target under a unique variant of its current name and a fresh id.
   */
  private fun cloneDebugTarget() {
    val (node, editor) = selectedItem()
    if (node == null || editor == null) return
    // Applying first makes the copy include edits that have not been applied yet.
    editor.apply()
    val newDebugTargetParameters = editor.debugTargetParameters.clone(findNewName(editor.currentName()), newId())
    createAddTreeNode(newDebugTargetParameters)
  }

  private fun addNewDebugTarget(debugTargetsProvider: DebugTargetsProvider) {
    val newDebugTargetParameters = debugTargetsProvider.newDebugTargetParameters(project, findNewName(debugTargetsProvider.title), newId())
    createAddTreeNode(newDebugTargetParameters)
  }

  private fun deleteDebugTarget() {
    val (node, editor) = selectedItem()
    if (node == null || editor == null) return
    // Picks the neighbour to select next; if the node was its group's only child, both are null
    // and the group itself is removed below.
    val nodeToSelect = node.previousSibling ?: node.nextSibling
    val parent = node.parent as MutableTreeNode
    treeModel.removeNodeFromParent(node)
    // Each removal fires treeNodesRemoved, so the placeholder panel shows until selection changes
    // it.
    if (parent != treeRoot && parent.childCount == 0) {
      treeModel.removeNodeFromParent(parent)
    }
    refreshTree()
    TreeUtil.selectInTree(nodeToSelect, false, tree).doWhenDone {
      ActivityTracker.getInstance().inc() // Notify on action entries update
    }
    // Deleting a target that was never applied (newItem) does not count as a modification.
    debugTargetsDeleted = debugTargetsDeleted or !editor.newItem
  }

  /**
   * Derives a name from the given default through findUniqueName, which tests candidates with
   * isNameUnique against all editors.
   */
  private fun findNewName(@NlsSafe defaultName: String = CLionExecutionBundle.message("debug.targets.configurable.new.debug.target")): String {
    return findUniqueName(defaultName, ::isNameUnique)
  }

  /**
   * Compare current settings in the UI with the internal state.
   * @return true if there is currently outstanding changes to be applied
   */
  override fun isModified(): Boolean = debugTargetsDeleted or getEditors().any { it.isModified() }

  /**
   * Every editor is validated before any editor applies, then each editor is applied in traversal
   * order and the whole list replaces the service's targets.
   */
  override fun apply() {
    // Ensure all editors are validated
    getEditors().forEach { it.validate() }
    val debugTargetParameters = getEditors().map { editor ->
      editor.apply()
      // Clearing newItem means a later delete of this target sets debugTargetsDeleted.
      editor.newItem = false
      editor.debugTargetParameters
    }.toList()
    // Null when a group node or nothing is selected.
    val newSelectedId = selectedItem().second?.debugTargetParameters?.uniqueID
    project.service<DebugTargetService>().debugTargetsUpdated(debugTargetParameters, newSelectedId)
    debugTargetsDeleted = false
  }

  /**
   * Repaints the selected node, e.g. after its label has changed.
   */
  fun updateSelectedNode() {
    tree.selectionPath?.lastPathComponent.let { it as? TreeNode }?.let { treeModel.nodeChanged(it) }
  }

  /**
   * True when no editor currently uses the name; with names A, A and B, "C" is unique.
   */
  fun isNameUnique(nameToCheck: String): Boolean = getEditors().none { it.currentName() == nameToCheck }

  /**
   * True when exactly one editor uses the name, so an editor can accept its own name; with names
   * A, A and B, "A" gives false and "B" gives true.
   */
  fun isNameOnlyOne(nameToCheck: String): Boolean = getEditors().count { it.currentName() == nameToCheck } == 1

  /**
   * Only takes effect on the next reset, which selects the node with this id.
   */
  fun selectDebugTarget(selectedId: String) {
    activeId = selectedId
  }

  /**
   * Adds a generic copy of the selected target; it is enabled only when that target's parameters
   * implement ExportableToGenericDebugTarget.
   */
  inner class ConvertToGenericAction : DumbAwareAction(
    CLionExecutionBundle.message("action.convert.to.generic.description"),
    null,
    AllIcons.ToolbarDecorator.AddIcon
  ) {

    override fun getActionUpdateThread() = ActionUpdateThread.EDT

    private fun selectedExportable(): ExportableToGenericDebugTarget? = selectedItem().second?.debugTargetParameters as? ExportableToGenericDebugTarget

    override fun update(e: AnActionEvent) {
      e.presentation.isEnabled = selectedExportable() != null
    }

    override fun actionPerformed(e: AnActionEvent) {
      val exportable = selectedExportable() ?: return
      // Calls the outer apply, so every editor is committed to the service before the export runs.
      apply()
      val newDebugTarget = exportable.exportToGenericDebugTargetParameters()
      // Prefixes "Generic " and then makes the name unique, e.g. "Generic Board" or a variant of
      // it if that name is taken.
      newDebugTarget.name = findNewName("Generic ${newDebugTarget.name}")
      createAddTreeNode(newDebugTarget)
    }
  }

  /**
   * Added to the toolbar only when run configurations of the custom gdbserver type exist; nothing
   * is added when the export returns null.
   */
  inner class ImportRunConfigurationAction : DumbAwareAction(
    CLionExecutionBundle.message("action.import.run.configuration.description"),
    null,
    AllIcons.ToolbarDecorator.Import
  ) {

    override fun getActionUpdateThread() = ActionUpdateThread.EDT

    override fun actionPerformed(e: AnActionEvent) {
      exportRunTargetConfiguration(project)?.let {
        @Suppress("DialogTitleCapitalization") // It is a name of the specific run configuration
        it.name = findNewName(it.name)
        createAddTreeNode(it)
      }
    }
  }
}
