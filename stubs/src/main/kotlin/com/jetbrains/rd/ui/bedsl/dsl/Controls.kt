// Stand-in for the UI DSL's control builders: each makes a protocol control bound to the values it is given.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeIcon
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeOrientation
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.rd.ide.model.RdRichText
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import javax.swing.Icon

/** An icon control that shows [icon]'s value while [lifetime] lasts. */
fun icon(lifetime: Lifetime, icon: IPropertyView<Icon>): BeIcon =
  BeIcon().also { control -> icon.advise(lifetime) { control.icon.set(it) } }

fun label(text: String): BeLabel = BeLabel(text)

fun richText(text: RdRichText): BeRichText = BeRichText(text)

/** A text box bound both ways to this property while [lifetime] lasts. */
fun IProperty<String>.textBox(lifetime: Lifetime): BeTextBox {
  val textBox = BeTextBox(value)
  advise(lifetime) { textBox.text.set(it) }
  textBox.text.advise(lifetime) { set(it) }
  return textBox
}

fun horizontalGrid(init: HorizontalGridBuilder.() -> Unit): BeGrid =
  BeGrid(BeOrientation.Horizontal).also { HorizontalGridBuilder(it).init() }

/** Makes [control] the grid's one item. */
fun BeGrid.setElement(control: com.jetbrains.ide.model.uiautomation.BeControl) {
  items.set(listOf(control))
}
