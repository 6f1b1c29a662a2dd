/*
 * Declares usage counters for the peripheral view under group "cidr.embedded", version 4. One
 * event records the number of active peripheral nodes when the view is shown. The other records,
 * for each write, whether the value changed, whether it succeeded and whether a register or a
 * field was written. The events are @JvmField so Java code can log them directly.
 */
package com.jetbrains.cidr.cpp.execution.debugger.peripheralview

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

import kotlin.jvm.JvmField

internal class PeripheralViewUsagesCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP

  /**
   * Supplies the allowed values of the VALUE_TYPE field on write events.
   */
  enum class PeripheralViewWriteValueType {
    REGISTER, FIELD
  }

  companion object {
    internal val GROUP: EventLogGroup = EventLogGroup("cidr.embedded", 4)

    @JvmField
    val PERIPHERAL_VIEW_SHOWN = GROUP.registerEvent("PERIPHERAL_VIEW_SHOWN",
                                                    EventFields.Int("ACTIVE_PERIPHERAL_NODES")
    )

    @JvmField
    val PERIPHERAL_VIEW_VALUE_WRITTEN = GROUP.registerEvent("PERIPHERAL_VIEW_VALUE_WRITTEN",
                                                            EventFields.Boolean("VALUE_CHANGED"),
                                                            EventFields.Boolean("SUCCESS"),
                                                            EventFields.Enum<PeripheralViewWriteValueType>("VALUE_TYPE")
    )
  }
}
