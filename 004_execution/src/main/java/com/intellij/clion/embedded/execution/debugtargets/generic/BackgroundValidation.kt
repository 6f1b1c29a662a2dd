package com.intellij.clion.embedded.execution.debugtargets.generic

import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.ui.validation.DialogValidation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.swing.JComponent

/**
 * A check whose work (such as looking at the file system) runs off the interface thread: it keeps the last value it
 * checked and the result, and is asked again once a new value has been checked.
 */
internal class BackgroundValidation<T : Any, R>(val validator: (T) -> R) {
  @Volatile
  var validationInfo: R? = null

  @Volatile
  var validatedValue: Any? = null

  @Volatile
  var running: Job? = null
}

/**
 * The check of a field: [value] reads the component's value (on the interface thread); [validator] checks it in [scope]
 * off that thread. Until a changed value has been checked, the result of the last one stands.
 */
internal fun <C : JComponent, T : Any> BackgroundValidation(scope: CoroutineScope, value: (C) -> T, validator: (T) -> ValidationInfo?) =
  DialogValidation.WithParameter<C> { component ->
    val state = BackgroundValidation<T, ValidationInfo?>(validator)
    DialogValidation {
      val current = value(component)
      if (current != state.validatedValue && state.running?.isActive != true) {
        state.running = scope.launch(Dispatchers.IO) { state.validateCurrentValue(current, component) }
      }
      state.validationInfo?.forComponent(component)
    }
  }
