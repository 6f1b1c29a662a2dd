// Stand-in for the host's usage statistics recorder: the events logged in this run, in order.
package com.intellij.internal.statistic.eventLog

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

object StatisticsEventLog {
  /** One logged event: its group, id, project and field values by name. */
  data class Event(val group: String, val id: String, val project: Project?, val data: Map<String, Any?>)

  val events = CopyOnWriteArrayList<Event>()

  fun record(group: EventLogGroup, eventId: String, project: Project?, data: Map<String, Any?>) {
    val event = Event(group.id, eventId, project, data)
    events += event
    Logger.getInstance(StatisticsEventLog::class.java).debug("statistics: ${group.id}.$eventId $data")
  }
}
