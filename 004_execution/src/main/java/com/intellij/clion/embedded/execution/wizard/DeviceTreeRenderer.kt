/*
 * Draws the nodes of a device tree, picking the text by the type of each node's user object.
 */
package com.intellij.clion.embedded.execution.wizard

import com.intellij.ui.ColoredTreeCellRenderer
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

/**
 * Shows vendors, and the MCUs under them with their server name when it differs.
 */
class DeviceTreeRenderer : ColoredTreeCellRenderer() {
  override fun customizeCellRenderer(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
    when (val item = (value as? DefaultMutableTreeNode)?.userObject) {
      is Device -> {
        append(item.mcuName)
        // For Device("ST", "STM32F4", "STM32F4 Discovery") this appends a grey "  STM32F4" after
        // the name. When the name defaults to the key, only the name shows.
        if (item.mcuKey != item.mcuName) append("  ${item.mcuKey}", SimpleTextAttributes.GRAYED_ATTRIBUTES)
      }
      // A value that is not a tree node, or a node without a user object, renders no text.
      null -> {}
      else -> append(item.toString())
    }
  }
}
