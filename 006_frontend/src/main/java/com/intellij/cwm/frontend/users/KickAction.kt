/*
 * Makes the menu action, titled with the user's name, that fires the unattended session's kick
 * signal with that user's id when invoked.
 */
package com.intellij.cwm.frontend.users

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost.UnattendedSession

/** Sends [user] away from the unattended host's [session]. */
internal fun createKickAction(session: UnattendedSession, user: RdUserModel): AnAction =
  object : AnAction(CodeWithMeCommonBundle.message("action.kick", user.name)) {
    // Only the user's id goes out on the signal; the name is used just for the title.
    override fun actionPerformed(e: AnActionEvent) = session.kick.fire(user.userId)
  }
