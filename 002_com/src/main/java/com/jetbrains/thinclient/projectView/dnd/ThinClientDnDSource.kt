/*
 * Acts as the drag source for the thin client project view tree. A drag starts only when the pane
 * has a selection, and it carries the ids of the selected project view nodes together with the
 * first node's name. When such a drag ends without a successful drop and is released outside the
 * window's root pane, the backend is asked to copy those items to the client file system. The drag
 * label comes either from the node name or from a list of local files.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDEvent
import com.intellij.openapi.application.EDT
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.DndFileFromBackendToClientFs
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rdclient.projectView.DnDClientSource
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.dnd.ThinClientDndAttachedObject.LocalFiles
import com.jetbrains.thinclient.projectView.dnd.ThinClientDndAttachedObject.ProjectViewItems
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.awt.Point
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.UnsupportedFlavorException
import java.awt.dnd.DragSourceDropEvent
import java.io.File
import java.io.IOException
import javax.swing.SwingUtilities

internal class ThinClientDnDSource(private val pane: ThinClientProjectViewPane) : DnDClientSource(pane) {
  override fun canStartDragging(action: DnDAction?, dragOrigin: Point): Boolean {
    return pane.selectedUserObjects.any()
  }

  /**
   * Returns null when no selected object is a ThinClientProjectViewNode or when none of them has
   * an id. Nodes without ids are dropped from the list, but the label name is still taken from the
   * first node even if that node has no id.
   */
  override fun startDragging(action: DnDAction?, dragOrigin: Point): DnDDragStartBean? {
    val nodeNames = pane.selectedUserObjects
      .filterIsInstance<ThinClientProjectViewNode>()
    if (nodeNames.isEmpty()) return null
    val name = nodeNames.first().getName()
    val ids = nodeNames
      .mapNotNull { it.id }
    if (!ids.any()) return null
    return DnDDragStartBean(ProjectViewItems(name, ids))
  }

  override fun getName(bean: DnDDragStartBean): String? {
    val obj = bean.attachedObject
    if (obj is ProjectViewItems) {
      return obj.name
    }
    else if (obj is LocalFiles) {
      return getCopiedFileName(obj)
    }
    return null
  }

  override fun dragDropEnd(dragEvent: DnDEvent?, dropEvent: DragSourceDropEvent?) {
    if (dragEvent == null || dropEvent == null) return
    // A successful drop has already been handled by the target, so nothing more is done here.
    if (dropEvent.dropSuccess) {
      return
    }
    val attachedObject = dragEvent.attachedObject
    if (attachedObject !is ProjectViewItems) return
    // Runs on the EDT because it reads Swing geometry, and is launched in the binding lifetime's
    // scope so it is cancelled with that lifetime.
    pane.binding.lifetime.coroutineScope.launch(Dispatchers.EDT) {
      val point =
        dropEvent.location
        ?: return@launch
      val rootPane =
        SwingUtilities.getRootPane(pane.tree)
        ?: return@launch
      // Converts point in place to root pane coordinates. A release inside the window is ignored,
      // so only releases outside it trigger the copy.
      SwingUtilities.convertPointFromScreen(point, rootPane)
      if (rootPane.contains(point)) {
        return@launch
      }
      val action = createProjectViewToClientFsDndRequest(attachedObject) ?: return@launch
      // The backend request is scheduled off the EDT, on Dispatchers.Default.
      withContext(Dispatchers.Default) {
        scheduleRunDndActionOnBackend(action, pane)
      }
    }
  }

  private fun createProjectViewToClientFsDndRequest(source: ProjectViewItems): AbstractRdProjectViewDndAction? {
    // Always builds a Copy action with no ordering, and never actually returns null.
    return DndFileFromBackendToClientFs(source.ids, RdDndActionType.Copy, RdDndOrderType.None)
  }

  private fun getCopiedFileName(data: LocalFiles): String {
    val transferable = data.filesTransferable
    val files = try {
      if (transferable != null && transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        transferable.getTransferData(DataFlavor.javaFileListFlavor) as? MutableList<*>
      }
      else null
    }
    catch (e: UnsupportedFlavorException) {
      // non-recoverable errors, fallback
      null
    }
    catch (e: IOException) {
      // non-recoverable errors, fallback
      null
    }
    // Falls back to the generic label when the transferable is missing, lacks the file list
    // flavor, or fails to read. For files a.txt, b.txt and c.txt, the label uses "a.txt" with 2
    // others.
    if (files.isNullOrEmpty()) return PlatformFrontendSplitBundle.message("thinclient.project.view.dnd.This_item")
    return PlatformFrontendSplitBundle.message("thinclient.project.view.dnd.This_item_with_N_others", (files.first() as File).name, files.size - 1)
  }
}
