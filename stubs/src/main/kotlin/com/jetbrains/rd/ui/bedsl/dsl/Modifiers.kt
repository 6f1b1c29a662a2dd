// Stand-in for the UI DSL's control modifiers: each sets a property of the control and returns it.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime

fun <T : BeControl> T.withMargin(margin: BeMargin): T = apply { this.margin.set(margin) }

/** Checks the text box's text with [rule] on each change while [lifetime] lasts and keeps the result. */
fun <T : BeTextBox> T.withValidationRule(lifetime: Lifetime, rule: (String) -> ValidationCheckResult): T = apply {
  text.advise(lifetime) {
    val result = rule(it)
    validationResult.set(ValidationResult(result.states, result.message))
  }
}
