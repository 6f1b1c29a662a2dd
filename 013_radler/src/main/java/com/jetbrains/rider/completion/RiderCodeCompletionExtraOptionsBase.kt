package com.jetbrains.rider.completion

import com.intellij.openapi.options.Configurable
import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.border.Border

/**
 * Base of a backend language's extra completion settings page: a column of option panels, with helpers that make
 * them. The base page holds no settings of its own.
 */
abstract class RiderCodeCompletionExtraOptionsBase : Configurable {
  protected val showSignaturesText = "Show signatures in completion items"
  protected val showImportItemsInBasicCompletionText = "Show items to import in basic completion"
  protected val importBehaviorCompletionText = "Items to import:"
  protected val showFreeFunctionInMemberCompletionText = "Show free functions in member completion"
  protected val emptyBorderWithVerticalGap: Border = BorderFactory.createEmptyBorder(4, 0, 4, 0)

  override fun getDisplayName(): String = "Code Completion"

  override fun createComponent(): JComponent = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }

  override fun isModified(): Boolean = false

  override fun apply() {}

  override fun reset() {}

  /** A panel with one check box, first set to [selected]; [consumer] gets the check box. */
  protected fun createPanelWithCheckBox(text: String, selected: Boolean, consumer: (JCheckBox) -> Unit): JPanel {
    val checkBox = JCheckBox(text, selected)
    consumer(checkBox)
    return JPanel(BorderLayout()).apply { add(checkBox, BorderLayout.WEST) }
  }

  /** A label and a combo box of [values] with [selected] chosen; [consumer] gets the combo box. */
  protected fun <T> createComboBoxWithLabel(text: String, selected: T, values: Array<T>, consumer: (JComboBox<T>) -> Unit): JComponent {
    val comboBox = JComboBox(values)
    comboBox.selectedItem = selected
    consumer(comboBox)
    return JPanel(FlowLayout(FlowLayout.LEFT, 4, 0)).apply {
      add(JLabel(text))
      add(comboBox)
    }
  }
}
