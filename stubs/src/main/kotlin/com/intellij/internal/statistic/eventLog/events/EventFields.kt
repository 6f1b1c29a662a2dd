// Stand-in for the host's usage statistics: the typed fields of an event, and the events of one, two, three or any
// number of fields, each logged to the host's in-memory event log.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.StatisticsEventLog
import com.intellij.openapi.project.Project

abstract class EventField<T>(val name: String) {
  infix fun with(data: T): EventPair<T> = EventPair(this, data)
  override fun toString() = name
}

class PrimitiveEventField<T>(name: String) : EventField<T>(name)

class EnumEventField<T : Enum<*>>(name: String, val enumClass: Class<T>) : EventField<T>(name)

data class EventPair<T>(val field: EventField<T>, val data: T) {
  override fun toString() = "${field.name}=$data"
}

object EventFields {
  @JvmStatic fun Boolean(name: String): EventField<Boolean> = PrimitiveEventField(name)
  @JvmStatic fun Int(name: String): EventField<Int> = PrimitiveEventField(name)
  @JvmStatic fun Long(name: String): EventField<Long> = PrimitiveEventField(name)
  /**
   * The allowed values are ignored here, so any string is recorded as given; the platform's string
   * field keeps the allowed list for validating values.
   */
  @JvmStatic fun String(name: String, allowedValues: List<String>): EventField<String?> = PrimitiveEventField(name)
  @JvmStatic fun <T : Enum<*>> Enum(name: String, enumClass: Class<T>): EventField<T> = EnumEventField(name, enumClass)
  inline fun <reified T : Enum<*>> Enum(name: String): EventField<T> = Enum(name, T::class.java)
}

private fun pairsToData(pairs: List<EventPair<*>>): Map<String, Any?> = pairs.associate { it.field.name to it.data }

class EventId1<T>(private val group: EventLogGroup, val eventId: String, private val field: EventField<T>) {
  fun log(project: Project?, value: T) = StatisticsEventLog.record(group, eventId, project, mapOf(field.name to value))
  fun log(value: T) = log(null, value)
}

class EventId2<T1, T2>(private val group: EventLogGroup, val eventId: String, private val field1: EventField<T1>,
                       private val field2: EventField<T2>) {
  fun log(project: Project?, value1: T1, value2: T2) =
    StatisticsEventLog.record(group, eventId, project, mapOf(field1.name to value1, field2.name to value2))
}

class EventId3<T1, T2, T3>(private val group: EventLogGroup, val eventId: String, private val field1: EventField<T1>,
                           private val field2: EventField<T2>, private val field3: EventField<T3>) {
  fun log(project: Project?, value1: T1, value2: T2, value3: T3) =
    StatisticsEventLog.record(group, eventId, project, mapOf(field1.name to value1, field2.name to value2, field3.name to value3))
}

/** An event of any of its registered fields; a value of a field it did not register is left out of the record. */
class VarargEventId(private val group: EventLogGroup, val eventId: String, val fields: List<EventField<*>>) {
  fun log(project: Project?, pairs: List<EventPair<*>>) =
    StatisticsEventLog.record(group, eventId, project, pairsToData(pairs.filter { it.field in fields }))

  fun log(project: Project?, vararg pairs: EventPair<*>) = log(project, pairs.toList())

  fun log(pairs: List<EventPair<*>>) = log(null, pairs)
}
