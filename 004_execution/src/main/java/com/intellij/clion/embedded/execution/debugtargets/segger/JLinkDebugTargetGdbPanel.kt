/*
 * Adds J-Link connection rows to the debug target GDB panel. The first row is an extended-remote
 * checkbox bound to the parameters' extended-mode flag. The second is a labelled integer field
 * bound to the GDB server port.
 */
package com.intellij.clion.embedded.execution.debugtargets.segger

import com.intellij.clion.embedded.EmbeddedBundle
import com.intellij.clion.embedded.execution.debugtargets.DebugTargetGdbPanel
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.actionListener
import com.intellij.ui.dsl.builder.bindIntText
import com.intellij.ui.dsl.builder.bindSelected
import com.jetbrains.cidr.cpp.CLionExecutionBundle

open class JLinkDebugTargetGdbPanel(
    project: Project
  , debugTargetParameters: JLinkDebugTargetParameters,
    diagnosticsCallBack: () -> Any
) : DebugTargetGdbPanel<JLinkDebugTargetParameters>(project, debugTargetParameters, diagnosticsCallBack) {

    /**
     * Stays null until connectionSettings has built the port row, and then holds that cell.
     */
    var portField: Cell<JBTextField>? = null

    override fun connectionSettings(panel: Panel) {
        panel.row {
            // Each click on the box calls diagnosticsCallBack, but the port field has no such
            // listener.
            checkBox(CLionExecutionBundle.message("debug.targets.edit.debugger.extended.remote"))
                .bindSelected(debugTargetParameters::gdbConnectionExtendedMode)
                .actionListener { _, _ -> diagnosticsCallBack() }

        }
        panel.row {
            // The getter and setter lambdas read the port on reset and write it back on apply,
            // each time against debugTargetParameters.
            portField = intTextField()
                .bindIntText({ debugTargetParameters.gdbServerPort }, { debugTargetParameters.gdbServerPort = it })
                .label(EmbeddedBundle.message("label.gdbserver.port"))
        }
    }
}
