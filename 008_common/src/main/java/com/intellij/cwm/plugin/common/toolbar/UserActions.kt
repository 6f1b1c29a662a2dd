/*
 * Builds the per-user menu actions. Each is a plain action whose title comes from the bundle and
 * whose click calls one user manager method. Full sync is defined here as following a user and
 * then requesting that the same user follow back.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.jetbrains.codeWithMe.model.RdUserModel

/**
 * The event is ignored; a click only runs the stored lambda.
 */
private class UserAction(text: String, private val perform: () -> Unit) : AnAction(text) {
  override fun actionPerformed(e: AnActionEvent) = perform()
}

fun createJumpToAction(userManager: UserManager, user: RdUserModel): AnAction =
  UserAction(CodeWithMeCommonBundle.message("action.jump.to", user.name)) { userManager.jumpTo(user) }

fun createFollowAction(userManager: UserManager, user: RdUserModel): AnAction =
  UserAction(CodeWithMeCommonBundle.message("action.follow", user.name)) { userManager.startFollowing(user) }

fun createStopFollowingAction(userManager: UserManager, user: RdUserModel): AnAction =
  UserAction(CodeWithMeCommonBundle.message("action.stop.following")) { userManager.stopFollowingOrSync() }

fun createFullSyncAction(userManager: UserManager, user: RdUserModel): AnAction =
  UserAction(CodeWithMeCommonBundle.message("action.full.sync", user.name)) { userManager.startFullSync(user) }

/** Full sync: the local user follows [user] and asks [user] to follow back. */
fun UserManager.startFullSync(user: RdUserModel) {
  startFollowing(user)
  // The follow-back request goes out with force set, after the local follow has started.
  requestFollowing(user, force = true)
}

/**
 * Unlike the toolbar group's submenus, this group is not a popup; it lists the same actions the
 * manager makes for the user.
 */
fun UserManager.createActionGroup(user: RdUserModel): ActionGroup = DefaultActionGroup(createUserActions(user))
