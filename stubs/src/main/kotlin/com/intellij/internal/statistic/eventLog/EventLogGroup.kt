// Stand-in for the host's usage statistics: a group of events. Logged events go to the host's in-memory event log
// (StatisticsEventLog), and to the log at debug level; nothing is sent anywhere.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.eventLog.events.EventId2
import com.intellij.internal.statistic.eventLog.events.EventId3
import com.intellij.internal.statistic.eventLog.events.VarargEventId

class EventLogGroup(val id: String, val version: Int) {
  val events = mutableListOf<String>()

  fun <T> registerEvent(eventId: String, field: EventField<T>, description: String? = null): EventId1<T> =
    EventId1(this, eventId, field).also { events += eventId }

  fun <T1, T2> registerEvent(eventId: String, field1: EventField<T1>, field2: EventField<T2>, description: String? = null): EventId2<T1, T2> =
    EventId2(this, eventId, field1, field2).also { events += eventId }

  fun <T1, T2, T3> registerEvent(eventId: String, field1: EventField<T1>, field2: EventField<T2>, field3: EventField<T3>,
                                 description: String? = null): EventId3<T1, T2, T3> =
    EventId3(this, eventId, field1, field2, field3).also { events += eventId }

  fun registerVarargEvent(eventId: String, vararg fields: EventField<*>): VarargEventId =
    VarargEventId(this, eventId, fields.toList()).also { events += eventId }

  fun registerVarargEvent(eventId: String, description: String?, vararg fields: EventField<*>): VarargEventId =
    VarargEventId(this, eventId, fields.toList()).also { events += eventId }

  override fun toString() = "EventLogGroup($id, v$version)"
}
