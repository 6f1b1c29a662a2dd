// Stand-in for the protocol model of a text box: its text and the result of validating it.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

class BeTextBox(initialText: String) : BeControl() {
  val text: IProperty<String> = Property(initialText)
  val validationResult: IProperty<ValidationResult> = Property(ValidationResult(ValidationStates.validationPassed, null))
}
