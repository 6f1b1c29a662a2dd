// Stand-in for the host's interface DSL: live bindings of cells to observable properties. The component shows the
// property's value and follows its changes; each edit of the component sets the property.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.ui.ComboBox
import javax.swing.text.JTextComponent

fun <T : JTextComponent> Cell<T>.bindText(property: ObservableMutableProperty<String>): Cell<T> = also {
  component.text = property.get()
  property.afterChange { if (component.text != it) component.text = it }
  addChangeListener(component) { if (property.get() != component.text) property.set(component.text) }
}

fun <T, C : ComboBox<T>> Cell<C>.bindItem(property: ObservableMutableProperty<T>): Cell<C> = also {
  component.item = property.get()
  property.afterChange { if (component.item != it) component.item = it }
  addChangeListener(component) {
    @Suppress("UNCHECKED_CAST")
    val item = (if (component.isEditable) component.editor.item else component.item) as T
    if (property.get() != item) property.set(item)
  }
}
