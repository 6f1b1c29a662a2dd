// Stand-in for the host's interface DSL: a panel of rows, built by `panel { }` into a real Swing DialogPanel (one
// column of rows; each row's label and cells side by side). Bindings, checks and callbacks go to the DialogPanel.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.BorderFactory
import javax.swing.ButtonGroup
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

open class Panel internal constructor(internal val dialogPanel: DialogPanel, internal val container: JPanel,
                                      internal val buttonsGroup: ButtonsGroup?) {
  private var rowIndex = 0

  internal fun addRow(component: JComponent) {
    container.add(component, GridBagConstraints().apply {
      gridx = 0
      gridy = rowIndex++
      weightx = 1.0
      fill = GridBagConstraints.HORIZONTAL
      anchor = GridBagConstraints.NORTHWEST
      insets = Insets(2, 0, 2, 0)
    })
  }

  /** Lets the row of [component] take the panel's free height. */
  internal fun setRowResizable(component: JComponent) {
    val layout = container.layout as GridBagLayout
    layout.setConstraints(component, layout.getConstraints(component).apply {
      weighty = 1.0
      fill = GridBagConstraints.BOTH
    })
  }

  fun row(label: String? = null, init: Row.() -> Unit): Row = row(label?.let { JLabel(it) }, init)

  fun row(label: JLabel?, init: Row.() -> Unit): Row {
    val row = Row(this, label)
    row.init()
    return row
  }

  /**
   * The indent argument is ignored in this stub, so a group's rows sit flush with the outer rows,
   * unlike the host's group, which indents its content when indent is true.
   */
  fun group(title: String? = null, indent: Boolean = true, init: Panel.() -> Unit): Row {
    val content = JPanel(GridBagLayout())
    content.border = if (title != null) BorderFactory.createTitledBorder(title) else BorderFactory.createEmptyBorder()
    val inner = Panel(dialogPanel, content, buttonsGroup)
    inner.init()
    return Row(this, null).apply { cell(content).align(Align.FILL) }
  }

  /**
   * The indent argument is ignored here too, so a titled button group is not indented in this
   * stub, unlike the host's, which indents by default when a title is given.
   */
  fun buttonsGroup(title: String? = null, indent: Boolean = title != null, init: Panel.() -> Unit): ButtonsGroup {
    val content = JPanel(GridBagLayout())
    if (title != null) content.border = BorderFactory.createTitledBorder(title)
    val group = ButtonsGroup(dialogPanel, ButtonGroup())
    Panel(dialogPanel, content, group).init()
    Row(this, null).apply { cell(content).align(AlignX.FILL) }
    return group
  }

  fun separator(): Row = Row(this, null).apply { cell(javax.swing.JSeparator()).align(AlignX.FILL) }

  fun onApply(callback: () -> Unit): Panel = also { dialogPanel.registerApply(callback) }

  fun onReset(callback: () -> Unit): Panel = also { dialogPanel.registerReset(callback) }

  fun onIsModified(callback: () -> Boolean): Panel = also { dialogPanel.registerIsModified(callback) }
}

/** Builds a panel of rows. */
fun panel(init: Panel.() -> Unit): DialogPanel {
  val dialogPanel = DialogPanel(GridBagLayout())
  Panel(dialogPanel, dialogPanel, null).init()
  return dialogPanel
}
