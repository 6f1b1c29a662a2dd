// Stand-in for the host's condition on the state of components: read now, and told when it changes.
package com.intellij.ui.layout

import java.awt.event.ItemEvent
import javax.swing.AbstractButton
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent

abstract class ComponentPredicate : () -> Boolean {
  abstract fun addListener(listener: (Boolean) -> Unit)

  companion object {
    val TRUE: ComponentPredicate = constant(true)
    val FALSE: ComponentPredicate = constant(false)

    private fun constant(value: Boolean) = object : ComponentPredicate() {
      override fun invoke() = value
      override fun addListener(listener: (Boolean) -> Unit) {}
    }
  }
}

operator fun ComponentPredicate.not(): ComponentPredicate {
  val base = this
  return object : ComponentPredicate() {
    override fun invoke() = !base()
    override fun addListener(listener: (Boolean) -> Unit) = base.addListener { listener(!it) }
  }
}

infix fun ComponentPredicate.and(other: ComponentPredicate): ComponentPredicate {
  val base = this
  return object : ComponentPredicate() {
    override fun invoke() = base() && other()
    override fun addListener(listener: (Boolean) -> Unit) {
      base.addListener { listener(invoke()) }
      other.addListener { listener(invoke()) }
    }
  }
}

infix fun ComponentPredicate.or(other: ComponentPredicate): ComponentPredicate {
  val base = this
  return object : ComponentPredicate() {
    override fun invoke() = base() || other()
    override fun addListener(listener: (Boolean) -> Unit) {
      base.addListener { listener(invoke()) }
      other.addListener { listener(invoke()) }
    }
  }
}

/** True while the button is selected. */
fun AbstractButton.selectedPredicate(): ComponentPredicate {
  val button = this
  return object : ComponentPredicate() {
    override fun invoke() = button.isSelected
    override fun addListener(listener: (Boolean) -> Unit) {
      button.addItemListener { listener(it.stateChange == ItemEvent.SELECTED) }
    }
  }
}

/** True while the entered text satisfies [predicate]. */
fun JTextComponent.enteredTextSatisfies(predicate: (String) -> Boolean): ComponentPredicate {
  val field = this
  return object : ComponentPredicate() {
    override fun invoke() = predicate(field.text)
    override fun addListener(listener: (Boolean) -> Unit) {
      field.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = listener(invoke())
        override fun removeUpdate(e: DocumentEvent) = listener(invoke())
        override fun changedUpdate(e: DocumentEvent) = listener(invoke())
      })
    }
  }
}
