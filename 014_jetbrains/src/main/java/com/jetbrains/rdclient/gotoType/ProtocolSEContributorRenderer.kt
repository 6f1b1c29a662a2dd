/*
 * Builds a new label per cell: the name, then two spaces and the location when known. The
 * background is painted only when the item carries renderer data with a background.
 */
package com.jetbrains.rdclient.gotoType

import com.intellij.openapi.project.Project
import java.awt.Component
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

/** Shows an item of a backend search as its name and location, on its background. */
class ProtocolSEContributorRenderer(private val project: Project) : ListCellRenderer<ProtocolNavigationItem> {
  override fun getListCellRendererComponent(list: JList<out ProtocolNavigationItem>?, value: ProtocolNavigationItem, index: Int,
                                            isSelected: Boolean, cellHasFocus: Boolean): Component {
    // Items of other subclasses show only their name.
    val data = (value as? ProtocolSENavigationItem)?.rendererData
    return JLabel(value.searchItemData.name + (data?.locationText?.let { "  $it" } ?: "")).apply {
      data?.background?.let {
        // JLabel is not opaque by default, and without this the background would not be painted.
        isOpaque = true
        background = it
      }
    }
  }
}
