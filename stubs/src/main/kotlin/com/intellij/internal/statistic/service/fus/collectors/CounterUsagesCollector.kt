// Stand-in for the host's collector of counted usage events (statistics.counterUsagesCollector): it names its group.
package com.intellij.internal.statistic.service.fus.collectors

import com.intellij.internal.statistic.eventLog.EventLogGroup

abstract class CounterUsagesCollector {
  abstract fun getGroup(): EventLogGroup?
}
