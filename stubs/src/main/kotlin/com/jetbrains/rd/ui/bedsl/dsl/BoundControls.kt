// Stand-in for the UI DSL's controls bound to properties: labels, text boxes, check boxes and combo boxes follow
// their property while the lifetime lasts, and editable ones write back to it.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeCheckbox
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView

fun label(text: IPropertyView<String>, lifetime: Lifetime): BeLabel =
  BeLabel(text.value).also { label -> text.advise(lifetime) { label.text.set(it) } }

fun textBox(text: IProperty<String>, lifetime: Lifetime): BeTextBox = text.textBox(lifetime)

fun checkbox(text: String, checked: IProperty<Boolean>, lifetime: Lifetime): BeCheckbox {
  val checkbox = BeCheckbox(text, checked.value)
  checked.advise(lifetime) { checkbox.checked.set(it) }
  checkbox.checked.advise(lifetime) { checked.set(it) }
  return checkbox
}

fun <T> combobox(selected: IProperty<T>, lifetime: Lifetime, items: List<T>, render: (T) -> BeControl): BeComboBox {
  val comboBox = BeComboBox(items.map(render), items.indexOf(selected.value))
  selected.advise(lifetime) { comboBox.selectedIndex.set(items.indexOf(it)) }
  comboBox.selectedIndex.advise(lifetime) { index -> items.getOrNull(index)?.let { selected.set(it) } }
  return comboBox
}
