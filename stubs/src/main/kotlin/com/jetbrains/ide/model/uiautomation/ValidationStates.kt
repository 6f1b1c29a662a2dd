// Stand-in for the protocol model of validation states.
package com.jetbrains.ide.model.uiautomation

@Suppress("EnumEntryName")
enum class ValidationStates {
  validationPassed,
  validationError,
}
