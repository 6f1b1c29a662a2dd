/*
 * Settings page of the toolchains, which owns a coroutine scope and a panel from `createComponent`
 * until `disposeUIResources`. `reset` loads the registry's toolchains into the panel, `isModified`
 * compares the edited list with them, and `apply` writes the edited list back.
 */
package com.jetbrains.cidr.cpp.toolchains

import com.jetbrains.cidr.cpp.ToolchainsBundle
import com.intellij.openapi.options.Configurable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import javax.swing.JComponent

/** Settings page of the toolchains (Build, Execution, Deployment | Toolchains). */
class CPPToolchainsConfigurable : Configurable {
  private var scope: CoroutineScope? = null
  private var panel: CPPToolchainsPanel? = null

  override fun getDisplayName(): String = ToolchainsBundle.message("cpp.toolchains.page")

  override fun createComponent(): JComponent {
    // A supervisor job, so one failing child coroutine of the panel does not cancel the others.
    val newScope = CoroutineScope(SupervisorJob()).also { scope = it }
    return CPPToolchainsPanel(newScope).also { panel = it }
  }

  override fun reset() {
    panel?.reset(CPPToolchains.getInstance().getToolchains())
  }

  override fun isModified(): Boolean {
    // Without a panel nothing can have been edited.
    val edited = panel?.editedToolchains() ?: return false
    val saved = CPPToolchains.getInstance().getToolchains()
    // Compared by position: a different count, or a change in name, tool set, CMake path or
    // debugger at any index, counts as modified.
    return edited.size != saved.size || edited.zip(saved).any { (a, b) ->
      a.name != b.name || a.toolSet != b.toolSet || a.customCMakePath != b.customCMakePath || a.debugger != b.debugger
    }
  }

  override fun apply() {
    panel?.let { CPPToolchains.getInstance().setToolchains(it.editedToolchains()) }
  }

  override fun disposeUIResources() {
    // Cancelling the scope stops the panel's coroutines once the page is closed.
    scope?.cancel()
    scope = null
    panel = null
  }
}
