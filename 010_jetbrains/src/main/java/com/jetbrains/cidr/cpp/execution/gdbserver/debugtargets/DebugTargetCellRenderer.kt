/*
 * Draws a debug target tree node with its name and an icon that shows whether the target has
 * problems.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.ui.ColoredTreeCellRenderer

import icons.ClionExecutionIcons

import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode

class DebugTargetCellRenderer : ColoredTreeCellRenderer() {
  override fun customizeCellRenderer(tree: JTree, value: Any?, selected: Boolean, expanded: Boolean, leaf: Boolean, row: Int, hasFocus: Boolean) {
    var hasProblems = false
    // A String node shows as plain text, and a target editor shows its current name and problem
    // flag. Anything else, including a non-node value, shows empty text with the normal icon.
    val text = when (val unwrappedValue = (value as? DefaultMutableTreeNode)?.userObject) {
      is String -> unwrappedValue
      is DebugTargetEditorBase -> {
        hasProblems = unwrappedValue.hasProblems
        unwrappedValue.currentName()
      }
      else -> ""
    }
    append(text)
    icon = if (hasProblems) DebugTargetData.debugTargetBrokenIcon else ClionExecutionIcons.DebugTargetController
  }
}
