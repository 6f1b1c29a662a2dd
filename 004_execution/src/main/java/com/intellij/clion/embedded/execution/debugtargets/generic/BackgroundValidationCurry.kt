/*
 * Runs a BackgroundValidation's validator on the given value and records both the result and the
 * value it was computed for. It then asks the DialogPanel around the target component to re-run
 * all of its validations.
 */
package com.intellij.clion.embedded.execution.debugtargets.generic

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.util.ui.UIUtil

import javax.swing.JComponent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Validates the value off the EDT, then revalidates the enclosing dialog panel on the EDT
internal suspend fun <T : Any> BackgroundValidation<T, ValidationInfo?>.validateCurrentValue(
  currentValue: Any?,
  target: JComponent,
) {
  @Suppress("UNCHECKED_CAST")
  validationInfo = validator(currentValue as T)
  @Suppress("UNCHECKED_CAST")
  validatedValue = currentValue

  // ModalityState.any() lets this EDT block run while a modal dialog is open. If the target has no
  // DialogPanel ancestor, nothing is revalidated.
  withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
    UIUtil.getParentOfType(DialogPanel::class.java, target)?.validateAll()
  }
}
