/*
 * Turns drops onto the thin-client project view into drop actions sent to the backend. getSource
 * sorts each dragged object into items already in the view or a native drop that offers a file
 * list, and getTarget takes the tree node at the drop path. execute then packs the target node id,
 * action type and order type into one of two backend models and schedules it through the pane.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDNativeTarget
import com.jetbrains.codeWithMe.model.DndFileFromClientFsToBackend
import com.jetbrains.codeWithMe.model.DndItemsInsideSelf
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import com.jetbrains.rdclient.projectView.DnDClientTarget
import com.jetbrains.rdserver.clipboard.toRemoteFileAddress
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.UnsupportedFlavorException
import java.io.File
import java.io.IOException
import javax.swing.tree.TreePath

internal class ThinClientDnDTarget(private val pane: ThinClientProjectViewPane) :
  DnDClientTarget<ThinClientDndAttachedObject, ThinClientProjectViewNode>(pane) {
  override fun getSource(obj: Any): ThinClientDndAttachedObject? = extractSupportedSourceOrNull(obj)

  override fun getTarget(path: TreePath): ThinClientProjectViewNode? = path.lastPathComponent as? ThinClientProjectViewNode

  /**
   * A node with no descriptor falls back to the Default target type.
   */
  override fun getTargetOrderType(target: ThinClientProjectViewNode): RdDndTargetType =
    target.descriptor?.dndTargetType ?: RdDndTargetType.Default

  override fun execute(
    source: ThinClientDndAttachedObject,
    target: ThinClientProjectViewNode,
    orderType: RdDndOrderType,
    actionType: RdDndActionType,
  ) {
    // A target node without an id ends the drop here with nothing sent.
    val targetId = target.id ?: return
    when (source) {
      is ThinClientDndAttachedObject.ProjectViewItems -> {
        scheduleRunDndActionOnBackend(DndItemsInsideSelf(source.ids, targetId, actionType, orderType), pane)
      }

      is ThinClientDndAttachedObject.LocalFiles -> {
        val transferable = source.filesTransferable
        val flavor = DataFlavor.javaFileListFlavor
        // Files that cannot be read from the transferable are treated as no files at all
        @Suppress("UNCHECKED_CAST")
        val fileItems = try {
          when {
            // A LocalFiles source may carry a null transferable, so null and an unsupported flavor
            // both end the drop without a request.
            transferable == null || !transferable.isDataFlavorSupported(flavor) -> null
            else -> transferable.getTransferData(flavor) as? List<File>
          }
        }
        catch (_: UnsupportedFlavorException) {
          null
        }
        catch (_: IOException) {
          null
        } ?: return
        // An empty file list sends nothing to the backend.
        if (fileItems.isEmpty()) return
        // Each file's absolute path becomes a remote file address, so dropping three files sends
        // one request that lists three addresses.
        fileItems.map { fileItem -> fileItem.absolutePath.toRemoteFileAddress() }.let { filesOnClientFS ->
          scheduleRunDndActionOnBackend(DndFileFromClientFsToBackend(filesOnClientFS, targetId, actionType, orderType), pane)
        }
      }
    }
  }

  /**
   * Objects already of the attached-object type pass through unchanged; a native event qualifies
   * only if it offers the Java file-list flavor; anything else gives null, which rejects it as a
   * source.
   */
  private fun extractSupportedSourceOrNull(obj: Any): ThinClientDndAttachedObject? {
    return when {
      obj is ThinClientDndAttachedObject -> obj
      obj is DnDNativeTarget.EventInfo && isFileFromLocalFileSystem(obj) -> ThinClientDndAttachedObject.LocalFiles(filesTransferable = obj.transferable)
      else -> null
    }
  }

  private fun isFileFromLocalFileSystem(eventInfo: DnDNativeTarget.EventInfo): Boolean {
    return eventInfo.transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
  }
}
