// Stand-in for the C/C++ product's debugger chooser: a combo of the bundled debuggers and the toolchains', and a browse
// button that picks a custom gdb.
package com.jetbrains.cidr.cpp.execution.remote

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.jetbrains.cidr.cpp.execution.debugger.CLionDebuggerKind
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import javax.swing.DefaultComboBoxModel
import javax.swing.JFileChooser

class DebuggersComboBoxWithModel(val project: Project, showLldb: Boolean, showToolchains: Boolean) {
  private val model = DefaultComboBoxModel<CLionDebuggerKind>()
  val combo: ComboBox<CLionDebuggerKind> = ComboBox(model)
  val component: ComponentWithBrowseButton<ComboBox<CLionDebuggerKind>> = ComponentWithBrowseButton(combo) {
    val chooser = JFileChooser()
    if (chooser.showOpenDialog(combo) == JFileChooser.APPROVE_OPTION) resetModel(DebuggerData(CLionDebuggerKind.Custom.AdHocSpecified(chooser.selectedFile.path)))
  }

  init {
    model.addElement(CLionDebuggerKind.Bundled.GDB)
    if (showLldb) model.addElement(CLionDebuggerKind.Bundled.LLDB)
    if (showToolchains) CPPToolchains.getInstance().getToolchains().forEach { model.addElement(CLionDebuggerKind.Custom.ToolchainOriginated(it)) }
  }

  val selectedDebugger: DebuggerData get() = DebuggerData(combo.item ?: CLionDebuggerKind.Bundled.GDB)

  /** Shows [data]'s debugger, adding it to the choices when it is a custom one. */
  fun resetModel(data: DebuggerData) {
    if (model.getIndexOf(data.kind) < 0) model.addElement(data.kind)
    combo.item = data.kind
  }
}
