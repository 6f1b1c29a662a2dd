/*
 * Logs counter usage events when a user's circle is left-clicked (start and stop) or
 * right-clicked. Each event carries the user's colorBucket as its integer user_color field. The
 * events are registered once on the companion's GROUP, and getGroup hands that group to the
 * statistics framework.
 */
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.jetbrains.codeWithMe.model.RdUserModel

/** Usage events of the session's life: what a user does with the user circles. */
class CodeWithMeLifecycleUsagesCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP

  /**
   * The entry points for callers; each call logs one event for the clicked user.
   */
  object CodeWithMeLifecycleLogger {
    fun onCircleLeftClickStart(user: RdUserModel) = CIRCLE_LEFT_CLICK_START.log(user.colorBucket)
    fun onCircleLeftClickStop(user: RdUserModel) = CIRCLE_LEFT_CLICK_STOP.log(user.colorBucket)
    fun onCircleRightClick(user: RdUserModel) = CIRCLE_RIGHT_CLICK.log(user.colorBucket)
  }

  companion object {
    private val GROUP = EventLogGroup("cwm.lifecycle", 1)
    private val COLOR = EventFields.Int("user_color")
    private val CIRCLE_LEFT_CLICK_START = GROUP.registerEvent("circle.left.click.start", COLOR)
    private val CIRCLE_LEFT_CLICK_STOP = GROUP.registerEvent("circle.left.click.stop", COLOR)
    private val CIRCLE_RIGHT_CLICK = GROUP.registerEvent("circle.right.click", COLOR)
  }
}
