package com.intellij.cwm.plugin.common.users

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.codeWithMe.model.RdUserModel

/** What users are told and asked about following each other. */
object UserNotifications {
  private val logger = Logger.getInstance(UserNotifications::class.java)

  /** [user] asks to be followed: done at once when [force]d, else when the local user agrees. */
  fun askForFollowOtherUser(project: Project, user: RdUserModel, force: Boolean, onAccept: () -> Unit) {
    if (force || Messages.showYesNoDialog(CodeWithMeCommonBundle.message("notification.follow.request", user.name),
                                          CodeWithMeCommonBundle.message("users.group")) == Messages.YES) {
      onAccept()
    }
  }

  fun showFollowingRetargetNotification(project: Project, fromUser: RdUserModel, toUser: RdUserModel) {
    logger.info("${project.name}: " + CodeWithMeCommonBundle.message("notification.following.retarget", fromUser.name, toUser.name))
  }
}
