/*
 * Builds the connection section of a generic target's debugger tab. It holds a group with an
 * extended-remote checkbox and a custom-script checkbox, followed by a single-line remote command
 * field and a multi-line script area. The custom-script checkbox decides which of the two inputs
 * is visible and which one is checked for blank text, so one input is shown and validated while
 * the other is hidden and skipped. Every control is bound to a property of the parameters object.
 * Toggling either checkbox calls the diagnostics callback so the editor can refresh its messages.
 */
package com.intellij.clion.embedded.execution.debugtargets.generic

import com.intellij.clion.embedded.execution.debugtargets.DebugTargetGdbPanel
import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.LabelPosition
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.actionListener
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.columns
import com.intellij.ui.dsl.builder.rows
import com.intellij.ui.dsl.builder.selected
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.ui.layout.not
import com.jetbrains.cidr.cpp.CLionExecutionBundle

internal class GenericDebugTargetGdbPanel(
  project: Project,
  debugTargetParameters: GenericDebugTargetParameters,
  diagnosticsCallBack: () -> Any,
) : DebugTargetGdbPanel<GenericDebugTargetParameters>(project, debugTargetParameters, diagnosticsCallBack) {
  override fun connectionSettings(panel: Panel) {
    // This is lateinit because it is assigned inside the group's row lambda and then read by the
    // rows built after the group. The group must therefore be built before those rows.
    lateinit var customScriptEnabled: ComponentPredicate
    panel.group(CLionExecutionBundle.message("debug.targets.edit.debugger.group.connection")) {
      row {
        checkBox(CLionExecutionBundle.message("debug.targets.edit.debugger.extended.remote"))
          .bindSelected(debugTargetParameters::gdbConnectionExtendedMode)
          .actionListener { _, _ ->
            diagnosticsCallBack()
          }
      }
      row {
        // The selected property turns the checkbox into a predicate that follows its live
        // on-screen state, not the stored parameter value.
        customScriptEnabled = checkBox(CLionExecutionBundle.message("debug.targets.edit.debugger.custom"))
          .bindSelected(debugTargetParameters::gdbUseConnectionCustomScript)
          .actionListener { _, _ ->
            diagnosticsCallBack()
          }
          .selected
      }
    }
    panel.row {
      textField()
        .bindText({ debugTargetParameters.gdbRemoteString },
                  { debugTargetParameters.gdbRemoteString = it })
        .label(CLionExecutionBundle.message("gdbRemote.command"))
        .visibleIf(!customScriptEnabled)
        .validationInfo {
          // A blank remote command is an error only while the custom script is off; for example,
          // an unchecked box with whitespace-only text fails. withOKEnabled keeps the dialog's OK
          // button usable despite the error.
          if (customScriptEnabled().not() && it.text.isBlank()) {
            val errorMessage = CLionExecutionBundle.message("debug.targets.edit.message.empty.remote.arguments")
            error(errorMessage).withOKEnabled()
          } else {
            null
          }
        }
        .applyToComponent {
          emptyText.text = CLionExecutionBundle.message("gdbRemote.command.hint")
        }
        .align(AlignX.FILL)
        .resizableColumn()
    }

    panel.row {
      textArea()
        .rows(5)
        .columns(30)
        .label(CLionExecutionBundle.message("debug.targets.edit.label.script"), LabelPosition.TOP)
        .bindText({ debugTargetParameters.gdbCustomConnectionScript },
                  { debugTargetParameters.gdbCustomConnectionScript = it })
        .validationInfo {
          // This mirrors the remote-command check: a blank script is an error only while the
          // custom-script box is checked.
          if (customScriptEnabled() && it.text.isBlank()) {
            val errorMessage = CLionExecutionBundle.message("debug.targets.edit.message.empty.connection.script")
            error(errorMessage).withOKEnabled()
          } else {
            null
          }
        }
        .visibleIf(customScriptEnabled)
        .align(Align.FILL)
        .resizableColumn()
    }.resizableRow()
  }
}
