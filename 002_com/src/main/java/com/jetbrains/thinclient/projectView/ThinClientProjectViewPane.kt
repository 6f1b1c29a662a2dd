/*
 * Shows a project tree supplied by the binding as a project view pane. ThinClientTreeModel holds
 * the nodes, and the Swing tree reads them through the AsyncTreeModel that wraps it. The tree is
 * built lazily in createComponent, which wires navigation, Escape and Enter handlers, speed
 * search, a popup menu and optional drag and drop. It then publishes the tree through treeProperty
 * until dispose clears it. Refreshes go through the model's runOrInvokeLater and a visit of the
 * async model, selection turns node ids or files into tree paths, and uiDataSnapshot supplies
 * clipboard providers and the current selection to actions.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.icons.AllIcons
import com.intellij.ide.FileSelectInContext
import com.intellij.ide.dnd.DnDManager
import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.intellij.ui.DoubleClickListener
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.TreeUIHelper
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.OpenSourceUtil
import com.intellij.util.application
import com.intellij.util.ui.tree.TreeUtil
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.projectView.dnd.ThinClientDnDSource
import com.jetbrains.thinclient.projectView.dnd.ThinClientDnDTarget
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import org.jetbrains.concurrency.Promise
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.ToolTipManager
import javax.swing.tree.TreePath

class ThinClientProjectViewPane(
  val binding: ThinClientProjectViewPaneBinding
) : AbstractProjectViewPane(binding.project) {
  /**
   * Every invalidation and refresh is sent to this model, while the tree and all visitors read
   * through myAsyncTreeModel.
   */
  private val myTreeModel = ThinClientTreeModel(binding)
  /**
   * The pane is passed as parent disposable, so this wrapper is disposed together with the pane.
   */
  private val myAsyncTreeModel = AsyncTreeModel(myTreeModel, true, this)
  /**
   * Cached scroll pane, built once and reused on later createComponent calls.
   */
  private var myPanel: JComponent? = null

  val model get() = myTreeModel

  override fun getId() = binding.model.id
  override fun getWeight() = binding.model.weight
  override fun getTitle() = binding.model.name
  /**
   * Falls back to the generic project tool window icon when the model carries no icon.
   */
  override fun getIcon(): Icon {
    val icon = binding.model.icon
    return icon
      ?.fromModel()
      ?: AllIcons.Toolwindows.ToolWindowProject
  }

  /**
   * Every standard view option is reported as unsupported for this pane.
   */
  override fun supportsManualOrder(): Boolean = false
  override fun supportsAbbreviatePackageNames(): Boolean = false
  override fun supportsCompactDirectories(): Boolean = false
  override fun supportsFlattenModules(): Boolean = false
  override fun supportsHideEmptyMiddlePackages(): Boolean = false
  override fun supportsShowExcludedFiles(): Boolean = false
  override fun supportsShowLibraryContents(): Boolean = false
  override fun supportsShowModules(): Boolean = false
  override fun supportsFoldersAlwaysOnTop(): Boolean = false
  override fun supportsSortByType(): Boolean = false
  override fun supportsSortByTime(): Boolean = false

  /**
   * Tree setup runs only while myTree is null, so repeated calls do not install handlers twice.
   */
  override fun createComponent(): JComponent {
    if (myTree == null) {
      myTree = ThinClientProjectViewTree(myProject, myAsyncTreeModel).apply {
        // The component name is the pane id followed by a suffix taken from the string table.
        name = id + decodeString(-1378332120 - -2048, -1378332120 - -1604, 98141381062959L.toInt())
        // Hiding the root makes its children the first visible level, and root handles let those
        // children be expanded.
        isRootVisible = false
        showsRootHandles = true
        TreeUtil.installActions(this)
        ToolTipManager.sharedInstance().registerComponent(this)
        // double click navigates to the node under the cursor
        object : DoubleClickListener() {
          override fun onDoubleClick(event: MouseEvent): Boolean {
            // Only a Navigatable node that reports canNavigate consumes the double click;
            // returning false leaves the event unhandled.
            val node = TreeUtil.getLastUserObject(this@apply.getPathForLocation(event.x, event.y)) as? Navigatable
                       ?: return false
            if (!node.canNavigate()) return false
            node.navigate(true)
            return true
          }
        }.installOn(this)
      }

      // Both calls reach myTree through getTree(), so they must follow its assignment above.
      initTreeHandlers()
      enableDnD()

      TreeUIHelper.getInstance().installTreeSpeedSearch(myTree)
      // Subscribers get the tree here; dispose resets the property to null.
      treeProperty.set(myTree)

      myTree.addMouseListener(object : MouseAdapter() {
        override fun mousePressed(e: MouseEvent) {
          val tree = e.component as? JTree ?: return
          // A press on empty space, where no row path exists, clears the selection, so actions
          // then see no selected nodes.
          if (tree.getPathForLocation(e.x, e.y) == null) tree.clearSelection()
        }
      })
      ThinClientProjectViewPopupMenu(myTree, binding.model.popupActionGroup)
    }

    // The first call wraps the tree in a new scroll pane, and later calls re-apply the current UI
    // to the cached panel.
    myPanel = myPanel?.apply(SwingUtilities::updateComponentTreeUI) ?:
      ScrollPaneFactory.createScrollPane(myTree)

    // Non-null here because one of the two branches above has just assigned it.
    return myPanel!!
  }

  override fun dispose() {
    // Cleared before super.dispose so subscribers drop the tree before the pane tears it down.
    treeProperty.set(null)

    super.dispose()
  }

  /**
   * Reactive holder that is null before createComponent and again after dispose.
   */
  val treeProperty = Property<JTree?>(null)
  private fun initTreeHandlers() {
    val self = this
    // Escape cancels a pending cut by clearing cutMarker and rebuilding from the root, so marked
    // nodes redraw; it is enabled only while something is marked.
    object : DumbAwareAction() {
      override fun getActionUpdateThread() = ActionUpdateThread.EDT
      override fun actionPerformed(e: AnActionEvent) {
        ThinClientCopyPasteProvider.cutMarker.clear()
        self.updateFromRoot()
      }
      override fun update(e: AnActionEvent) {
        e.presentation.isEnabled =
          ThinClientCopyPasteProvider.cutMarker.any()
      }
    }.registerCustomShortcutSet(CommonShortcuts.ESCAPE, getTree())

    val enterHandler = object : DumbAwareAction() {
      override fun actionPerformed(e: AnActionEvent) {
        // Opens every selected navigatable with focus, and does nothing when the context has no
        // NAVIGATABLE_ARRAY.
        OpenSourceUtil.navigate(true, *e.getData(CommonDataKeys.NAVIGATABLE_ARRAY) ?: return)
      }
    }
    enterHandler.registerCustomShortcutSet(CommonShortcuts.ENTER, getTree())
  }

  override fun uiDataSnapshot(sink: DataSink) {
    super.uiDataSnapshot(sink)

    // One provider object serves delete, copy, cut and paste.
    sink.set(PlatformDataKeys.DELETE_ELEMENT_PROVIDER, ThinClientCopyPasteProvider)
    sink.set(PlatformDataKeys.COPY_PROVIDER, ThinClientCopyPasteProvider)
    sink.set(PlatformDataKeys.CUT_PROVIDER, ThinClientCopyPasteProvider)
    sink.set(PlatformDataKeys.PASTE_PROVIDER, ThinClientCopyPasteProvider)

    val nodes = selectedNodes
    val files = selectedVirtualFiles

    // singleOrNull yields null for zero or several nodes, so SELECTED_ITEM is set only for exactly
    // one.
    sink.set(PlatformCoreDataKeys.SELECTED_ITEM, nodes.singleOrNull())
    sink[PlatformCoreDataKeys.SELECTED_ITEMS] = nodes
    sink.set(CommonDataKeys.VIRTUAL_FILE, files.singleOrNull())
    // Null instead of an empty array when no selected node has a file.
    sink.set(CommonDataKeys.VIRTUAL_FILE_ARRAY, files.ifEmpty { null })
  }

  override fun enableDnD() {
    // Drag and drop needs all three conditions: a non-headless application, the model's dndEnabled
    // flag and a registry flag whose key comes from the string table.
    val isDndEnabled = !application.isHeadlessEnvironment &&
                       binding.model.dndEnabled &&
                       Registry.`is`(decodeString(924043500 + (-5968).toChar().code,
                                                  -924043500 + -(-7198).toChar().code,
                                                  30609307802262L.toInt()))
    if (!isDndEnabled) return;
    val target = ThinClientDnDTarget(this)
    val source = ThinClientDnDSource(this)
    val manager = DnDManager.getInstance()
    // Source and target sit on the same tree, so nodes can be dragged within this pane.
    manager.registerSource(source, myTree)
    manager.registerTarget(target, myTree)
  }

  /**
   * This single instance serves both createSelectInTarget and file selection in select.
   */
  val selectInTarget = ThinClientProjectViewSelectInTarget(this)
  override fun createSelectInTarget() = selectInTarget

  /**
   * The flag is ignored, because the no-argument version always saves and restores expanded paths.
   */
  override fun updateFromRoot(restoreExpandedPaths: Boolean) = updateFromRoot()
  /**
   * Returns REJECTED before the tree exists; otherwise it invalidates the model between saving and
   * restoring expansion, then reports DONE right away without waiting for a reload.
   */
  fun updateFromRoot() = when {
    myTree == null -> {
      ActionCallback.REJECTED
    }

    else -> {
      saveExpandedPaths()
      myTreeModel.invalidate()
      restoreExpandedPaths()
      ActionCallback.DONE
    }
  }

  /**
   * Collects each path already loaded in the async model (allowLoading is false) and refreshes
   * them non-structurally, so only presentations update; it does nothing before the tree exists.
   */
  fun updatePresentationsFromRoot() {
    if (myTree != null) {
      myTreeModel.runOrInvokeLater {
        val paths = mutableListOf<TreePath>()
        myAsyncTreeModel.accept({ paths += it; TreeVisitor.Action.CONTINUE }, false)
          .onSuccess { myTreeModel.refresh(paths, false) }
      }
    }
  }

  /**
   * Only the single path the visitor resolves to is refreshed, structurally when structure is
   * true; a null result refreshes nothing.
   */
  fun refresh(visitor: TreeVisitor, allowLoading: Boolean, structure: Boolean) {
    myTreeModel.runOrInvokeLater {
      myAsyncTreeModel.accept(visitor, allowLoading).onSuccess {
        if (it != null) {
          myTreeModel.refresh(listOf(it), structure)
        }
      }
    }
  }

  /**
   * A node is selected by its id, and a file is then selected through selectInTarget.
   */
  override fun select(element: Any?, file: VirtualFile?, requestFocus: Boolean) {
    (element as? ThinClientProjectViewNode)?.also {
      select(it.id ?: return, requestFocus)
    }
    file?.also {
      selectInTarget.selectIn(FileSelectInContext(myProject, it), requestFocus)
    }
  }

  /**
   * ThinClientTreeVisitor finds the node carrying this id in binding.model.
   */
  fun select(id: Int, requestFocus: Boolean): Promise<TreePath?> =
    select(ThinClientTreeVisitor(binding.model, id), requestFocus)

  /**
   * promiseMakeVisible expands the ancestors and resolves to the found path or to null; a null
   * result leaves the selection and focus untouched.
   */
  fun select(visitor: TreeVisitor, requestFocus: Boolean): Promise<TreePath?> =
    TreeUtil.promiseMakeVisible(getTree(), visitor).onSuccess {
      if (it == null) return@onSuccess
      TreeUtil.selectPath(getTree(), it)
      if (requestFocus) tree.requestFocus()
    }

  /**
   * Keeps only the selected nodes that are AbstractTreeNode instances.
   */
  private val selectedNodes: Array<AbstractTreeNode<*>>
    get() = super.getSelectedNodes(AbstractTreeNode::class.java).toTypedArray()

  /**
   * Nodes that are not ThinClientProjectViewNode, or that have no virtualFile, are dropped, so
   * this array can be shorter than selectedNodes.
   */
  private val selectedVirtualFiles: Array<VirtualFile>
    get() = selectedNodes.mapNotNull { (it as? ThinClientProjectViewNode)?.virtualFile }.toTypedArray()

  // Encoded string table; entries are unpacked once and decoded on first use by decodeString
  companion object {
    // Both arrays have 22 slots; decodedStrings caches each result, so a slot is decoded only
    // once.
    private val encodedStrings = arrayOfNulls<String>(22)
    private val decodedStrings = arrayOfNulls<String>(22)

    // Indexed by character position modulo 7, so the mask repeats every seven characters.
    private val unpackMask = intArrayOf(4, 39, 15, 17, 103, 112, 100)

    // 256 entries, indexed by the low byte of a string's first encoded character.
    private val decodeOffsets = intArrayOf(
      117, 122, 166, 95, 250, 244, 225, 171, 181, 139, 178, 159, 213, 43, 132, 157,
      165, 91, 202, 35, 23, 143, 119, 55, 113, 112, 226, 240, 176, 78, 56, 101,
      86, 114, 134, 170, 63, 85, 58, 6, 148, 57, 208, 188, 133, 227, 131, 59,
      200, 138, 212, 82, 12, 18, 5, 7, 80, 83, 248, 161, 233, 210, 186, 8,
      107, 14, 32, 100, 75, 28, 38, 154, 221, 37, 34, 99, 103, 180, 206, 187,
      1, 184, 88, 40, 241, 243, 48, 145, 185, 164, 214, 223, 251, 68, 135, 92,
      129, 249, 217, 60, 169, 53, 163, 79, 160, 15, 44, 245, 10, 137, 74, 162,
      81, 76, 198, 54, 27, 0, 51, 84, 116, 189, 203, 52, 61, 47, 220, 158,
      232, 62, 123, 140, 104, 216, 209, 156, 179, 175, 231, 130, 234, 111, 201, 174,
      33, 26, 67, 93, 39, 141, 255, 17, 73, 29, 115, 192, 172, 120, 190, 9,
      121, 25, 236, 218, 142, 147, 182, 69, 118, 19, 89, 65, 125, 183, 149, 242,
      11, 64, 211, 70, 16, 50, 98, 46, 97, 13, 136, 102, 235, 45, 230, 144,
      77, 66, 94, 222, 207, 229, 30, 106, 196, 22, 72, 36, 110, 124, 239, 168,
      237, 254, 108, 219, 194, 109, 252, 167, 238, 126, 215, 49, 177, 71, 2, 127,
      155, 173, 195, 150, 20, 87, 228, 153, 96, 197, 128, 21, 205, 41, 253, 90,
      224, 146, 193, 246, 105, 151, 42, 31, 4, 191, 3, 24, 152, 204, 199, 247
    )

    init {
      val count = unpack("", 7, 75, 0)
      unpack("", 21, 80, count)
    }

    // Each packed table holds length-prefixed segments; the first segment's length is given separately
    private fun unpack(packed: String, firstLength: Int, key: Int, start: Int): Int {
      // Each segment's characters are XORed with key xor the rotating mask and stored at
      // consecutive slots from start; the next free slot index is returned.
      var index = start
      var position = 0
      var length = firstLength
      while (true) {
        val chars = packed.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor unpackMask[i % 7])).toChar()
        }
        encodedStrings[index++] = String(chars).intern()
        position += length
        // Stops at the end of the packed text; otherwise the next character gives the following
        // segment's length.
        if (position >= packed.length) return index
        length = packed[position].code
        position++
      }
    }

    private fun decodeString(index: Int, seed: Int, key: Int): String {
      // The slot is the low 16 bits of index xor key xor a fixed constant, and it must land inside
      // the 22 slots.
      val slot = (index xor key xor 0xffffab04.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val offset = decodeOffsets[chars[0].code and 0xff]
        val mixed = seed xor key
        // Even and odd positions use separate keys from the low and high bytes of seed xor key
        // minus the offset, wrapped into 0..255; for example, a low byte of 10 with an offset of
        // 30 gives -20 and then 236.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and mixed with the decoded character, so
            // each output depends on the earlier ones of the same parity; for example, key 0x01
            // becomes 0x20 before the XOR.
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
