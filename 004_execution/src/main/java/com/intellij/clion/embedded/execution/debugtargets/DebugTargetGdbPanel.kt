/*
 * Builds the shared settings form for a GDB-based debug target, with rows for the debugger, its
 * working directory and its environment variables, followed by connection rows that subclasses add
 * in connectionSettings. Each row is bound to fields of the parameters object, and values flow
 * back into it when the DialogPanel is applied. The debugger and directory checks run as
 * BackgroundValidation on the DebugTargetService coroutine scope. Both checks report problems
 * without disabling the OK button.
 */
package com.intellij.clion.embedded.execution.debugtargets

import com.intellij.clion.embedded.EmbeddedBundle
import com.intellij.clion.embedded.execution.debugtargets.generic.BackgroundValidation
import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configuration.EnvironmentVariablesTextFieldWithBrowseButton
import com.intellij.openapi.components.service
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.dsl.builder.Align
import com.intellij.ui.dsl.builder.MutableProperty
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.RowLayout
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.jetbrains.cidr.cpp.CLionExecutionBundle
import com.jetbrains.cidr.cpp.execution.debugger.CLionDebuggerKind
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParameters
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParametersBase
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetService
import com.jetbrains.cidr.cpp.execution.remote.DebuggerData
import com.jetbrains.cidr.cpp.execution.remote.DebuggersComboBoxWithModel

import java.io.File

import javax.swing.JComponent

/**
 * The working-directory binding casts T to DebugTargetParameters, so the panel must be given that
 * subtype before it is built or applied.
 */
abstract class DebugTargetGdbPanel<T: DebugTargetParametersBase>(
  protected val project: Project,
  protected val debugTargetParameters: T,
  protected val diagnosticsCallBack: () -> Any
) {

  fun createPanel(): DialogPanel = panel {
    row {
      // This is the model side of the debugger binding: it reads and writes the kind held inside
      // debuggerData.
      val selectedDebugger = MutableProperty({ debugTargetParameters.debuggerData.kind },
                                             { value: CLionDebuggerKind -> debugTargetParameters.debuggerData.kind = value })
      val combo = DebuggersComboBoxWithModel(project, false, true)
      // On the component side, the value is read from the combo's current selection, and a reset
      // rebuilds the combo model around a new DebuggerData for the stored kind.
      cell(combo.component)
        .label(CLionExecutionBundle.message("debug.targets.edit.label.debugger"))
        .bind({ _: ComponentWithBrowseButton<*> -> combo.selectedDebugger.kind },
              { _: ComponentWithBrowseButton<*>, value: CLionDebuggerKind -> combo.resetModel(DebuggerData(value)) },
              selectedDebugger)
        .align(Align.FILL)
        .validation(
          BackgroundValidation(
          project.service<DebugTargetService>().coroutineScope,
          { _: ComponentWithBrowseButton<*> -> combo.selectedDebugger.kind },
          { debuggerKind: CLionDebuggerKind -> validateDebuggerPath(debuggerKind, combo.combo) }))
        .resizableColumn()
    }.layout(RowLayout.LABEL_ALIGNED)

    row {
      textFieldWithBrowseButton(
        fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor()
          .withTitle(CLionExecutionBundle.message("debug.targets.edit.title.debugger.working.directory")), project)
        .label(CLionExecutionBundle.message("debug.targets.edit.label.debugger.work.dir"))
        .bindText(
          { (debugTargetParameters as DebugTargetParameters).debuggerWorkingDir },
          { value -> (debugTargetParameters as DebugTargetParameters).debuggerWorkingDir = value })
        .validation(BackgroundValidation(
          project.service<DebugTargetService>().coroutineScope, { component: TextFieldWithBrowseButton -> component.text }, {
            // A blank path passes, and a path whose check throws counts as not a directory. For
            // example, a missing folder typed in gives a warning while OK stays enabled.
            if (it.isNotBlank() && runCatching { File(it).isDirectory }.getOrDefault(false).not())
              ValidationInfo(CLionExecutionBundle.message("debug.targets.edit.message.debugger.work.dir.not.found")).withOKEnabled()
            else null
          })).align(Align.FILL).resizableColumn()
    }.layout(RowLayout.LABEL_ALIGNED)

    row {
      // The environment variables and the pass-parent flag are joined into one
      // EnvironmentVariablesData for the field.
      cell(EnvironmentVariablesTextFieldWithBrowseButton())
        .bind({ component: EnvironmentVariablesTextFieldWithBrowseButton -> component.data },
              { component: EnvironmentVariablesTextFieldWithBrowseButton, value -> component.data = value },
              MutableProperty(
                { EnvironmentVariablesData.create(debugTargetParameters.debuggerEnvVars, debugTargetParameters.isDebuggerEnvPassParent) },
                {
                  // On apply, that value is split back into the two separate parameter fields.
                  debugTargetParameters.debuggerEnvVars = it.envs
                  debugTargetParameters.isDebuggerEnvPassParent = it.isPassParentEnvs
                }
              ))
        .label(CLionExecutionBundle.message("debug.targets.edit.label.debugger.environment.variables"))
        .align(Align.FILL).resizableColumn()
    }.layout(RowLayout.LABEL_ALIGNED)
    // Subclass rows are appended after the three shared rows, inside the same panel builder.
    connectionSettings(this)
  }

  abstract fun connectionSettings(panel: Panel)

  private fun validateDebuggerPath(debuggerKind: CLionDebuggerKind, combo: JComponent): ValidationInfo? {
    // Only ad hoc custom debuggers are checked; every other kind returns null and passes.
    if (debuggerKind is CLionDebuggerKind.Custom.AdHocSpecified && !debuggerKind.isValidAndSupported()) {
      return ValidationInfo(EmbeddedBundle.message("dialog.message.invalid.debugger.path"), combo).withOKEnabled()
    }

    return null
  }

}
