/*
 * Persists one duration setting as a number and a unit, by default zero milliseconds, each held as
 * a BaseState property.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.state

import com.intellij.openapi.components.BaseState
import kotlin.time.DurationUnit

/** A kept duration setting: its number and unit. */
class ConnectionConfigDurationStateProperty(defaultValue: Long = 0, defaultUnit: DurationUnit = DurationUnit.MILLISECONDS) : BaseState() {
  var value: Long by property(defaultValue)
  var unit: DurationUnit by property(defaultUnit)
}
