// Stand-in for the host's interface DSL: one row of a panel, its label and its cells side by side in a real Swing panel.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.UIBundle
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.components.JBTextArea
import com.intellij.ui.components.JBTextField
import com.intellij.ui.layout.ComponentPredicate
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import java.awt.event.ActionEvent
import javax.swing.ComboBoxModel
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSpinner
import javax.swing.ListCellRenderer
import javax.swing.SpinnerNumberModel

class Row internal constructor(internal val parent: Panel, label: JLabel?) {
  internal val component = JPanel(GridBagLayout())
  private var column = 0

  init {
    parent.addRow(component)
    if (label != null) addSlot(label, fill = false, resizable = false)
  }

  internal fun addSlot(slot: JComponent, fill: Boolean, resizable: Boolean) {
    component.add(slot, GridBagConstraints().apply {
      gridx = column++
      gridy = 0
      anchor = GridBagConstraints.WEST
      insets = Insets(0, 0, 0, 6)
    })
  }

  internal fun updateSlot(slot: JComponent, fill: Boolean, resizable: Boolean) {
    val layout = component.layout as GridBagLayout
    layout.setConstraints(slot, layout.getConstraints(slot).apply {
      if (fill) this.fill = GridBagConstraints.BOTH
      if (fill || resizable) weightx = 1.0
      if (fill) weighty = 1.0
    })
  }

  fun <T : JComponent> cell(component: T): Cell<T> = Cell(this, component)

  fun <T : JComponent> scrollCell(component: T): Cell<T> = Cell(this, component, JBScrollPane(component))

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  fun checkBox(text: String): Cell<JBCheckBox> = cell(JBCheckBox(text))

  fun radioButton(text: String, value: Any? = null): Cell<JBRadioButton> {
    val button = JBRadioButton(text)
    parent.buttonsGroup?.add(button, value)
    return cell(button)
  }

  fun textField(): Cell<JBTextField> = cell(JBTextField())

  fun expandableTextField(): Cell<com.intellij.ui.components.fields.ExpandableTextField> = cell(com.intellij.ui.components.fields.ExpandableTextField())

  /** A field for a whole number, in [range] when one is given. */
  fun intTextField(range: IntRange? = null, keyboardStep: Int? = null): Cell<JBTextField> = cell(JBTextField()).validationOnInput {
    // keyboardStep is never read in this stub, so the arrow keys do not step the number as they do
    // in the host's field; only the typed text is checked.
    val value = it.text.trim().toIntOrNull()
    when {
      value == null -> error(UIBundle.message("please.enter.a.number"))
      range != null && value !in range -> error(UIBundle.message("please.enter.a.number.from.0.to.1", range.first, range.last))
      else -> null
    }
  }

  fun textArea(): Cell<JBTextArea> = Cell(this, JBTextArea(), null).also { cell -> cell.replaceSlot(JBScrollPane(cell.component)) }

  fun spinner(range: IntRange, step: Int = 1): Cell<JSpinner> = cell(JSpinner(SpinnerNumberModel(range.first, range.first, range.last, step)))

  fun button(text: String, actionListener: (event: ActionEvent) -> Unit): Cell<JButton> =
    cell(JButton(text).apply { addActionListener { actionListener(it) } })

  fun <T> comboBox(model: ComboBoxModel<T>, renderer: ListCellRenderer<in T?>? = null): Cell<ComboBox<T>> =
    cell(ComboBox(model).apply { if (renderer != null) this.renderer = renderer })

  /**
   * fileChosen is never called in this stub, unlike the host, where its result becomes the field's
   * text once a file is chosen.
   */
  fun textFieldWithBrowseButton(fileChooserDescriptor: FileChooserDescriptor = FileChooserDescriptorFactory.createSingleFileDescriptor(),
                                project: Project? = null,
                                fileChosen: ((chosenFile: VirtualFile) -> String)? = null): Cell<TextFieldWithBrowseButton> =
    cell(TextFieldWithBrowseButton().apply { addBrowseFolderListener(project, fileChooserDescriptor) })

  /**
   * The layout is ignored and the row comes back unchanged, unlike the host, where it sets how the
   * row's cells line up with those of other rows.
   */
  fun layout(rowLayout: RowLayout): Row = this

  fun resizableRow(): Row = also { parent.setRowResizable(component) }

  fun visible(isVisible: Boolean): Row = also { component.isVisible = isVisible }

  fun visibleIf(predicate: ComponentPredicate): Row = also {
    component.isVisible = predicate()
    predicate.addListener { component.isVisible = it }
  }

  fun enabled(isEnabled: Boolean): Row = also { setEnabled(component, isEnabled) }

  fun enabledIf(predicate: ComponentPredicate): Row = also {
    setEnabled(component, predicate())
    predicate.addListener { setEnabled(component, it) }
  }

  private fun setEnabled(c: JComponent, enabled: Boolean) {
    c.isEnabled = enabled
    c.components.forEach { if (it is JComponent) setEnabled(it, enabled) }
  }
}
