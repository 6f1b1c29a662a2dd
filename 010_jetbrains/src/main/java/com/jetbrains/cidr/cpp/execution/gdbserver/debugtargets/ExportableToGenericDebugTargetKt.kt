/*
 * Shows a modal dialog listing the project's run configurations that implement
 * ExportableToGenericDebugTarget, and converts the one the user picks into debug target
 * parameters. The list is single-selection and shows only each configuration's name, inside a
 * Kotlin UI DSL panel whose OK button reads as import. It returns null when the run manager has
 * not been created yet, when the dialog is cancelled, or when nothing is selected.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.RunManager
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogBuilder
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.components.JBList
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.panel
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import javax.swing.JList
import javax.swing.ListSelectionModel

fun exportRunTargetConfiguration(project: Project): DebugTargetParameters? {
    val runManager = RunManager.getInstanceIfCreated(project) ?: return null
    val items = runManager.allConfigurationsList ?: return null
    val filteredItems = items.filter { it is ExportableToGenericDebugTarget }

    val listBox = JBList(filteredItems)
    // Preselects the first entry so the user can press OK at once; on an empty list nothing is
    // selected, and the function returns null.
    listBox.selectedIndex = 0
    listBox.cellRenderer = object : ColoredListCellRenderer<RunConfiguration>() {
        override fun customizeCellRenderer(list: JList<out RunConfiguration>, value: RunConfiguration?, index: Int, selected: Boolean, hasFocus: Boolean) {
            append(value?.name ?: "")
        }
    }
    listBox.selectionModel.selectionMode = ListSelectionModel.SINGLE_SELECTION

    val selectionPanel = panel {
        row { label(CLionExecutionBundle.message("label.select.run.configuration")) }
        // The list sits in a scroll pane that grows with the dialog and takes the initial keyboard
        // focus.
        row { scrollCell(listBox).resizableColumn().align(Align.FILL).focused() }.resizableRow()
    }

    val dialogBuilder = DialogBuilder(project)
    dialogBuilder.setCenterPanel(selectionPanel)
    dialogBuilder.title(CLionExecutionBundle.message("dialog.title.new.debug.target"))
    @Suppress("DialogTitleCapitalization")
    dialogBuilder.addOkAction().setText(CLionExecutionBundle.message("action.import.text"))
    dialogBuilder.addCancelAction()

    if (!dialogBuilder.showAndGet()) {
        // if the dialog was canceled - do nothing
        return null
    }

    // The nullable cast covers an empty selection, such as a list with no items.
    val selectedRunConfiguration = listBox.selectedValue as RunConfiguration? ?: return null
    // Only exportable items were listed, so the safe cast is expected to succeed here.
    return (selectedRunConfiguration as? ExportableToGenericDebugTarget)?.exportToGenericDebugTargetParameters()
}
