/*
 * Builds an information notification for a stopped follow in the "CodeWithMe" group, with its
 * title from the common bundle and empty content, and writes that title to the log prefixed by the
 * project's name.
 */
package com.intellij.cwm.frontend.notifications

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project

/** The notifications a guest gets about following. */
object GuestNotifications {
  private val logger = Logger.getInstance(GuestNotifications::class.java)

  fun showFollowingStoppedNotification(project: Project) {
    val notification = Notification("CodeWithMe", CodeWithMeCommonBundle.message("notification.following.stopped"), "",
                                     NotificationType.INFORMATION)
    logger.info("${project.name}: ${notification.title}")
  }
}
