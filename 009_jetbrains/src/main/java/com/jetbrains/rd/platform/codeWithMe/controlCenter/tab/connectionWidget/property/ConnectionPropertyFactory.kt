package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlin.reflect.KProperty0
import kotlin.time.Duration
import kotlin.time.DurationUnit

object ConnectionPropertyFactory {
  /** A duration setting named [name], at 0 in [unit]; [onChange] is told each change while [lifetime] lasts. */
  fun createDurationProperty(
    lifetime: Lifetime,
    name: String,
    unit: DurationUnit = DurationUnit.MILLISECONDS,
    onChange: (ConnectionConfigDurationProperty.Entry) -> Unit,
  ): ConnectionConfigDurationProperty =
    ConnectionConfigDurationProperty(name, 0, unit).also { it.subscribeOnChange(lifetime, onChange) }

  /** A duration setting for [setting], named after it and starting at its value in milliseconds. */
  fun createDurationProperty(
    lifetime: Lifetime,
    setting: KProperty0<Duration>,
    onChange: (ConnectionConfigDurationProperty.Entry) -> Unit,
  ): ConnectionConfigDurationProperty =
    ConnectionConfigDurationProperty(setting.name, setting.get().inWholeMilliseconds, DurationUnit.MILLISECONDS)
      .also { it.subscribeOnChange(lifetime, onChange) }
}
