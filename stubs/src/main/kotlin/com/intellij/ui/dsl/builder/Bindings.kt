// Stand-in for the host's interface DSL: bindings of cells to values, and the cell helpers of each kind of component.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.Disposable
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.ui.layout.selectedPredicate
import java.awt.event.ActionEvent
import javax.swing.AbstractButton
import javax.swing.JSpinner
import javax.swing.JTextArea
import javax.swing.JTextField
import javax.swing.JToggleButton
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent
import kotlin.reflect.KMutableProperty0

/**
 * Each binding helper turns its getter and setter or property into Cell.bind with the component's
 * own read and write, so values load at once and on reset and save on apply; the change hooks add
 * plain Swing listeners.
 */
fun <T : JTextComponent> Cell<T>.bindText(getter: () -> String, setter: (String) -> Unit): Cell<T> = bindText(MutableProperty(getter, setter))

fun <T : JTextComponent> Cell<T>.bindText(prop: KMutableProperty0<String>): Cell<T> = bindText(prop.toMutableProperty())

fun <T : JTextComponent> Cell<T>.bindText(prop: MutableProperty<String>): Cell<T> = bind({ it.text }, { c, v -> c.text = v }, prop)

@JvmName("bindTextOfBrowseField")
fun <T : TextFieldWithBrowseButton> Cell<T>.bindText(getter: () -> String, setter: (String) -> Unit): Cell<T> =
  bind({ it.text }, { c, v -> c.text = v }, MutableProperty(getter, setter))

@JvmName("bindTextOfBrowseFieldProperty")
fun <T : TextFieldWithBrowseButton> Cell<T>.bindText(prop: KMutableProperty0<String>): Cell<T> = bindText({ prop.get() }, { prop.set(it) })

@JvmName("bindTextOfHistoryField")
fun <T : TextFieldWithHistoryWithBrowseButton> Cell<T>.bindText(getter: () -> String, setter: (String) -> Unit): Cell<T> =
  bind({ it.text }, { c, v -> c.text = v }, MutableProperty(getter, setter))

fun <T : JTextComponent> Cell<T>.bindIntText(getter: () -> Int, setter: (Int) -> Unit): Cell<T> =
  bind({ it.text.trim().toIntOrNull() ?: getter() }, { c, v -> c.text = v.toString() }, MutableProperty(getter, setter))

fun <T : JTextComponent> Cell<T>.bindIntText(prop: KMutableProperty0<Int>): Cell<T> = bindIntText({ prop.get() }, { prop.set(it) })

fun <T : JSpinner> Cell<T>.bindIntValue(getter: () -> Int, setter: (Int) -> Unit): Cell<T> =
  bind({ (it.value as Number).toInt() }, { c, v -> c.value = v }, MutableProperty(getter, setter))

fun <T : AbstractButton> Cell<T>.bindSelected(getter: () -> Boolean, setter: (Boolean) -> Unit): Cell<T> =
  bind({ it.isSelected }, { c, v -> c.isSelected = v }, MutableProperty(getter, setter))

fun <T : AbstractButton> Cell<T>.bindSelected(prop: KMutableProperty0<Boolean>): Cell<T> = bindSelected({ prop.get() }, { prop.set(it) })

fun <T, C : ComboBox<T>> Cell<C>.bindItem(prop: MutableProperty<T?>): Cell<C> =
  bind({ it.item }, { c, v -> c.item = v }, prop)

fun <T : JTextComponent> Cell<T>.text(text: String): Cell<T> = also { component.text = text }

fun <T : JTextField> Cell<T>.columns(columns: Int): Cell<T> = also { component.columns = columns }

@JvmName("columnsOfArea")
fun <T : JTextArea> Cell<T>.columns(columns: Int): Cell<T> = also { component.columns = columns }

fun <T : JTextArea> Cell<T>.rows(rows: Int): Cell<T> = also { component.rows = rows }

fun <T : AbstractButton> Cell<T>.actionListener(actionListener: (event: ActionEvent, component: T) -> Unit): Cell<T> =
  also { component.addActionListener { actionListener(it, component) } }

val Cell<JToggleButton>.selected: ComponentPredicate get() = component.selectedPredicate()

@get:JvmName("selectedOfCheckBox")
val Cell<com.intellij.ui.components.JBCheckBox>.selected: ComponentPredicate get() = component.selectedPredicate()

@get:JvmName("selectedOfRadioButton")
val Cell<com.intellij.ui.components.JBRadioButton>.selected: ComponentPredicate get() = component.selectedPredicate()

/** Calls [listener] with the selection after each change made in the interface. */
fun <T : JToggleButton> Cell<T>.whenStateChangedFromUi(parentDisposable: Disposable? = null, listener: (Boolean) -> Unit): Cell<T> =
  also { component.addItemListener { listener(component.isSelected) } }

/** Calls [listener] with the text after each edit. */
fun <T : JTextComponent> Cell<T>.whenTextChangedFromUi(parentDisposable: Disposable? = null, listener: (String) -> Unit): Cell<T> =
  also { onTextChange(component) { listener(component.text) } }

/**
 * parentDisposable is ignored in this stub, so the listener stays for the field's whole life,
 * unlike the platform DSL, which removes it when that disposable is disposed.
 */
@JvmName("whenBrowseFieldTextChangedFromUi")
fun <T : TextFieldWithBrowseButton> Cell<T>.whenTextChangedFromUi(parentDisposable: Disposable? = null, listener: (String) -> Unit): Cell<T> =
  also { onTextChange(component.textField) { listener(component.text) } }

private fun onTextChange(field: JTextComponent, listener: () -> Unit) {
  field.document.addDocumentListener(object : DocumentListener {
    override fun insertUpdate(e: DocumentEvent) = listener()
    override fun removeUpdate(e: DocumentEvent) = listener()
    override fun changedUpdate(e: DocumentEvent) = listener()
  })
}
