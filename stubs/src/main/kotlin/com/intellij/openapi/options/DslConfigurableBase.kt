// Stand-in for the host's base of settings components built with the interface DSL: the panel is made once by
// createPanel, and reset, applied and compared through its bindings.
package com.intellij.openapi.options

import com.intellij.openapi.ui.DialogPanel
import javax.swing.JComponent

abstract class DslConfigurableBase : UnnamedConfigurable {
  private var panel: DialogPanel? = null

  abstract fun createPanel(): DialogPanel

  override fun createComponent(): JComponent? = panel ?: createPanel().also { panel = it }

  override fun isModified(): Boolean = panel?.isModified() == true

  override fun apply() {
    panel?.apply()
  }

  override fun reset() {
    panel?.reset()
  }

  override fun disposeUIResources() {
    panel = null
  }
}
