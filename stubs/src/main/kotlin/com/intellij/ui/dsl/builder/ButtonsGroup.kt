// Stand-in for the host's interface DSL: radio buttons of a panel that stand for the values of one property.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import javax.swing.ButtonGroup
import javax.swing.JRadioButton
import kotlin.reflect.KMutableProperty0

class ButtonsGroup internal constructor(private val dialogPanel: DialogPanel, internal val group: ButtonGroup) {
  internal val buttons = mutableListOf<Pair<JRadioButton, Any?>>()

  internal fun add(button: JRadioButton, value: Any?) {
    group.add(button)
    buttons += button to value
  }

  /** Selects the button of the property's value on reset, writes the selected button's value on apply. */
  fun <T> bind(prop: MutableProperty<T>, type: Class<T>): ButtonsGroup {
    fun selected(): Any? = buttons.firstOrNull { it.first.isSelected }?.second
    val reset = { buttons.firstOrNull { it.second == prop.get() }?.first?.isSelected = true }
    reset()
    dialogPanel.registerReset(reset)
    dialogPanel.registerApply { selected()?.let { prop.set(type.cast(it)) } }
    dialogPanel.registerIsModified { selected() != null && selected() != prop.get() }
    return this
  }
}

inline fun <reified T : Any> ButtonsGroup.bind(prop: KMutableProperty0<T>): ButtonsGroup = bind(prop.toMutableProperty(), T::class.java)
