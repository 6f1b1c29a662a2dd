// Stand-in for the host's interface DSL: one component of a row, with its label, bindings, checks and visibility.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.ComponentWithBrowseButton
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.ui.validation.DialogValidation
import com.intellij.ui.layout.ComponentPredicate
import com.intellij.ui.layout.ValidationInfoBuilder
import java.awt.BorderLayout
import javax.swing.AbstractButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSpinner
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent

/**
 * Wraps a component in a BorderLayout slot that is added to its row at construction, with an
 * optional label beside or above it; bindings, checks and callbacks all register on the row's
 * dialog panel, which runs them on reset, apply, isModified and validation, while
 * addChangeListener hooks edits by component type.
 */
class Cell<out T : JComponent> internal constructor(private val row: Row, val component: T, view: JComponent? = component) {
  private val slot = JPanel(BorderLayout())
  private var label: JLabel? = null
  private var fill = false
  private var resizable = false
  internal val dialogPanel: DialogPanel get() = row.parent.dialogPanel

  init {
    slot.isOpaque = false
    if (view != null) slot.add(view, BorderLayout.CENTER)
    row.addSlot(slot, fill, resizable)
    dialogPanel.registerChangeSource(component) { listener -> addChangeListener(component) { listener.run() } }
  }

  internal fun replaceSlot(view: JComponent) {
    slot.removeAll()
    slot.add(view, BorderLayout.CENTER)
  }

  fun label(text: String, position: LabelPosition = LabelPosition.LEFT): Cell<T> = also {
    val newLabel = JLabel(text)
    newLabel.labelFor = component
    label = newLabel
    slot.add(newLabel, if (position == LabelPosition.TOP) BorderLayout.NORTH else BorderLayout.WEST)
    newLabel.border = javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 6)
  }

  fun align(align: Align): Cell<T> = also {
    // Only fillX is kept, so the vertical filling of Align.FILL has no effect in this stub, unlike
    // the platform DSL, which fills both ways.
    fill = align.fillX
    row.updateSlot(slot, fill, resizable)
  }

  fun resizableColumn(): Cell<T> = also {
    resizable = true
    row.updateSlot(slot, fill, resizable)
  }

  fun applyToComponent(task: T.() -> Unit): Cell<T> = also { component.task() }

  fun focused(): Cell<T> = also { dialogPanel.preferredFocusedComponent = component }

  fun visible(isVisible: Boolean): Cell<T> = also { slot.isVisible = isVisible }

  fun visibleIf(predicate: ComponentPredicate): Cell<T> = also {
    slot.isVisible = predicate()
    predicate.addListener { slot.isVisible = it }
  }

  fun enabled(isEnabled: Boolean): Cell<T> = also { component.isEnabled = isEnabled }

  fun enabledIf(predicate: ComponentPredicate): Cell<T> = also {
    component.isEnabled = predicate()
    predicate.addListener { component.isEnabled = it }
  }

  /** Reads the component from [prop] now and on reset, writes it to [prop] on apply, compares them for isModified. */
  fun <V> bind(componentGet: (T) -> V, componentSet: (T, V) -> Unit, prop: MutableProperty<V>): Cell<T> = also {
    componentSet(component, prop.get())
    dialogPanel.registerReset { componentSet(component, prop.get()) }
    dialogPanel.registerApply { prop.set(componentGet(component)) }
    dialogPanel.registerIsModified { componentGet(component) != prop.get() }
  }

  fun onApply(callback: () -> Unit): Cell<T> = also { dialogPanel.registerApply(callback) }

  fun onReset(callback: () -> Unit): Cell<T> = also { dialogPanel.registerReset(callback) }

  fun onIsModified(callback: () -> Boolean): Cell<T> = also { dialogPanel.registerIsModified(callback) }

  fun onChanged(listener: (T) -> Unit): Cell<T> = also { addChangeListener(component) { listener(component) } }

  private fun check(onApply: Boolean, onInput: Boolean, validation: () -> ValidationInfo?) {
    dialogPanel.registerValidation(DialogPanel.FieldValidation(component, { validation()?.let { if (it.component == null) it.forComponent(component) else it } }, onApply, onInput))
  }

  fun validationOnInput(validation: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> = also {
    check(false, true) { ValidationInfoBuilder(component).validation(component) }
  }

  fun validationOnApply(validation: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> = also {
    check(true, false) { ValidationInfoBuilder(component).validation(component) }
  }

  /** A check made both on apply and while the component is edited. */
  fun validationInfo(validation: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> = also {
    check(true, true) { ValidationInfoBuilder(component).validation(component) }
  }

  fun validation(vararg validations: DialogValidation): Cell<T> = also {
    validations.forEach { validation -> check(true, true) { validation.validate() } }
  }

  fun validation(vararg validations: DialogValidation.WithParameter<in T>): Cell<T> = also {
    validations.forEach { validation -> validation.curry(component).let { curried -> check(true, true) { curried.validate() } } }
  }
}

/** Calls [listener] after every edit of [component] (its text, selection, value or item). */
internal fun addChangeListener(component: JComponent, listener: () -> Unit) {
  when (component) {
    is JTextComponent -> component.document.addDocumentListener(object : DocumentListener {
      override fun insertUpdate(e: DocumentEvent) = listener()
      override fun removeUpdate(e: DocumentEvent) = listener()
      override fun changedUpdate(e: DocumentEvent) = listener()
    })
    is AbstractButton -> component.addItemListener { listener() }
    is JComboBox<*> -> {
      component.addItemListener { listener() }
      (component.editor?.editorComponent as? JTextComponent)?.let { addChangeListener(it, listener) }
    }
    is JSpinner -> component.addChangeListener { listener() }
    is ComponentWithBrowseButton<*> -> addChangeListener(component.childComponent, listener)
    is com.intellij.ui.RawCommandLineEditor -> addChangeListener(component.textField, listener)
    else -> {}
  }
}
