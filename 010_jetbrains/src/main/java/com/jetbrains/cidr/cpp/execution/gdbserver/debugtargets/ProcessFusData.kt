package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.project.Project

/**
 * The statistics fields of a started process, kept with its start time for the event logged when it ends.
 */
class ProcessFusData(val project: Project, val data: List<EventPair<*>>) {
  val startTime: Long = System.currentTimeMillis()
}
