package com.jetbrains.cidr.meson.ui.executable

import com.intellij.openapi.Disposable
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.components.JBTextField
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import javax.swing.DefaultComboBoxModel
import javax.swing.plaf.basic.BasicComboBoxEditor

/**
 * An editable list of the Meson executables used before with the selected toolchain; an empty field shows
 * [emptyText] (what it stands for). The list follows the toolchain.
 */
class MesonCacheExecutableWithBrowseActionComboBox(
  parentDisposable: Disposable,
  private val project: Project,
  private val toolchainProperty: AtomicProperty<CPPToolchains.Toolchain?>,
  emptyText: String,
) : ComboBox<String>() {
  init {
    isEditable = true
    setEditor(object : BasicComboBoxEditor() {
      override fun createEditorComponent() = JBTextField().apply { this.emptyText.text = emptyText }
    })
    fill(toolchainProperty.get())
    toolchainProperty.afterChange { fill(it) }
  }

  private fun fill(toolchain: CPPToolchains.Toolchain?) {
    val selected = selectedItem
    model = DefaultComboBoxModel(MesonExecutableCacheService.getInstance().getExecutables(toolchain?.name).toTypedArray())
    selectedItem = selected
  }
}
