// Stand-in for the UI DSL's result of a validation rule: a message and the state it puts the control in.
package com.jetbrains.rd.ui.bedsl.dsl.util

import com.jetbrains.ide.model.uiautomation.ValidationStates

class ValidationCheckResult(val message: String? = null, val states: ValidationStates = ValidationStates.validationError)
