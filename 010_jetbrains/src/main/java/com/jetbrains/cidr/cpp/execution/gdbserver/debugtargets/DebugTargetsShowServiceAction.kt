/*
 * Action that opens a dialog with the console text of the GDB server for the project's selected
 * debug target.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextArea
import javax.swing.JComponent

/**
 * Shows the output of the selected debug target's GDB server (DebugTargets.ShowServiceAction).
 */
class DebugTargetsShowServiceAction : DumbAwareAction("GDB Server Output") {
  /**
   * Null when there is no project, or when the selected target has no server or its server has
   * terminated.
   */
  private fun server(e: AnActionEvent) = e.project?.let { it.service<GdbServerService>().getServer(it.service<DebugTargetService>().selectedDebugTarget.id) }

  override fun update(e: AnActionEvent) {
    e.presentation.isEnabled = server(e) != null
  }

  override fun actionPerformed(e: AnActionEvent) {
    val server = server(e) ?: return
    object : DialogWrapper(e.project, false) {
      init {
        title = server.commandLine
        // DialogWrapper builds its content only in init(), which runs after the title is set.
        init()
      }

      /**
       * Shows a read-only snapshot of the console taken when the dialog opens.
       */
      override fun createCenterPanel(): JComponent = JBScrollPane(JBTextArea(20, 80).apply { text = server.console.text; isEditable = false })
    }.show()
  }
}
