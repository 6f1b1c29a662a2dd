package com.jetbrains.cidr.meson.ui

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.bindText

/**
 * Binds the field to [property]; while the field is empty it shows [defaultText], the value an empty field stands for.
 */
internal fun <T : JBTextField> Cell<T>.bindTextWithDefault(property: ObservableMutableProperty<String>, defaultText: String): Cell<T> {
  component.emptyText.text = defaultText
  return bindText(property)
}
