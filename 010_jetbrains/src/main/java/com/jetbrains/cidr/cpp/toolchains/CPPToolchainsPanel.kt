package com.jetbrains.cidr.cpp.toolchains

import com.jetbrains.cidr.cpp.toolchains.ui.ToolchainPanel
import com.jetbrains.cidr.toolchains.OSType
import kotlinx.coroutines.CoroutineScope
import java.awt.BorderLayout
import javax.swing.DefaultListModel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.ListSelectionModel

/** The toolchains page: the list of toolchains, and the settings of the selected one with the versions of its tools. */
class CPPToolchainsPanel(private val scope: CoroutineScope) : JPanel(BorderLayout()) {
  private val model = DefaultListModel<CPPToolchains.Toolchain>()
  private val list = JList(model).apply { selectionMode = ListSelectionModel.SINGLE_SELECTION }
  private val panels = mutableMapOf<CPPToolchains.Toolchain, ToolchainPanel>()

  init {
    add(JScrollPane(list), BorderLayout.WEST)
    list.addListSelectionListener { if (!it.valueIsAdjusting) showSelected() }
  }

  /** Shows the registry's toolchains again, the default one selected. */
  fun reset(toolchains: List<CPPToolchains.Toolchain>) {
    panels.clear()
    model.clear()
    toolchains.forEach(model::addElement)
    list.selectedIndex = if (toolchains.isEmpty()) -1 else 0
    showSelected()
  }

  /** The toolchains as edited: each one with the settings of its panel applied, the others as they were. */
  fun editedToolchains(): List<CPPToolchains.Toolchain> = (0 until model.size()).map { i ->
    val toolchain = model.getElementAt(i)
    val panel = panels[toolchain] ?: return@map toolchain
    createTemplateToolchain().also {
      it.name = toolchain.name
      it.toolSet = CPPToolSet(toolchain.toolSet.kind, null)
      panel.apply(it)
    }
  }

  fun selectedPanel(): ToolchainPanel? = list.selectedValue?.let { panels[it] }

  private fun showSelected() {
    (layout as BorderLayout).getLayoutComponent(BorderLayout.CENTER)?.let { remove(it) }
    val toolchain = list.selectedValue
    if (toolchain != null) {
      val panel = panels.getOrPut(toolchain) { ToolchainPanel(toolchain, scope) }
      add(panel, BorderLayout.CENTER)
      panel.initialize()
    }
    revalidate()
    repaint()
  }

  companion object {
    /** A new toolchain of this machine with no settings of its own, for a panel to apply its settings to. */
    @JvmStatic
    fun createTemplateToolchain(): CPPToolchains.Toolchain = CPPToolchains.Toolchain(OSType.getCurrent())
  }
}
