package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** A duration setting: a number as text and its unit. */
class ConnectionConfigDurationProperty(name: String, defaultValue: Long, private val defaultUnit: DurationUnit)
  : ConnectionConfigProperty<ConnectionConfigDurationProperty.Entry>(name, defaultValue.toString()) {

  val unit: IProperty<DurationUnit> = Property(defaultUnit)

  override val entry: Entry get() = Entry(value.value, unit.value)

  override val isDefault: Boolean get() = super.isDefault && unit.value == defaultUnit

  override fun reset() {
    super.reset()
    unit.set(defaultUnit)
  }

  init {
    unit.change.advise(Lifetime.Eternal) { fireChange() }
  }

  /** The setting's text and unit at one change. */
  data class Entry(val value: String, val unit: DurationUnit) {
    /** The duration, or null while the text is not a number. */
    fun toKotlinDurationOrNull(): Duration? = value.toLongOrNull()?.toDuration(unit)
  }
}
