/*
 * Edits a generic debug target as three tabs: debugger, gdbserver and target, placed in one row
 * that fills the available space and is resizable. All three panels are built from the same
 * parameters object. Each gets a callback to showDiagnostics and is passed through
 * registerDiagnostics. Validation, apply and modification checks go through the three panels in
 * the same fixed order: debugger, gdbserver, then target.
 */
package com.intellij.clion.embedded.execution.debugtargets.generic

import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTabbedPane
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.Panel
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetEditorBase
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.NamedDebugTargetConfigurable

class GenericDebugTargetEditor(parent: NamedDebugTargetConfigurable, debugTargetParameters: GenericDebugTargetParameters, newItem: Boolean) :
  DebugTargetEditorBase(parent, debugTargetParameters, newItem) {
  private val gdbPanel = GenericDebugTargetGdbPanel(parent.project, debugTargetParameters) {
    showDiagnostics()
  }.createPanel().registerDiagnostics()

  private val gdbServerPanel = createGdbServerTab(parent.project, parent.disposable, debugTargetParameters) {
    showDiagnostics()
  }.registerDiagnostics()

  private val gdbTargetPanel = createTargetTab(debugTargetParameters) {
    showDiagnostics()
  }.registerDiagnostics()

  /**
   * Errors from every tab are concatenated, debugger first, so a problem on a tab that is not
   * selected is still reported.
   */
  override fun validateEditorComponents(): List<ValidationInfo> {
    return buildList {
      addAll(gdbPanel.validateAll())
      addAll(gdbServerPanel.validateAll())
      addAll(gdbTargetPanel.validateAll())
    }
  }

  override fun editorComponentsRow(panel: Panel) {
    panel.row {
      val tabs = JBTabbedPane().apply {
        addTab(CLionExecutionBundle.message("debug.targets.configurable.tab.debugger"), gdbPanel)
        addTab(CLionExecutionBundle.message("debug.targets.configurable.tab.gdbserver"), gdbServerPanel)
        addTab(CLionExecutionBundle.message("debug.targets.configurable.tab.target"), gdbTargetPanel)
      }
      cell(tabs).align(Align.FILL)
    }.resizableRow()
  }

  /**
   * Each panel writes its bound fields back into the debugTargetParameters object that all three
   * share.
   */
  override fun applyEditorComponents() {
    gdbPanel.apply()
    gdbServerPanel.apply()
    gdbTargetPanel.apply()
  }

  /**
   * Returns true at the first modified source it finds: first the base editor, then this editor's
   * own component, then each tab.
   */
  override fun isModified(): Boolean {
    if (super.isModified()) return true
    if (component.isModified()) return true
    if (gdbPanel.isModified()) return true
    if (gdbServerPanel.isModified()) return true
    if (gdbTargetPanel.isModified()) return true
    return false
  }
}
