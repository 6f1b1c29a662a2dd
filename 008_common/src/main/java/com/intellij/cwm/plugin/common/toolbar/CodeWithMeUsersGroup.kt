/*
 * Fills a popup toolbar group with one popup submenu per connected user of the project, each
 * holding the actions the user manager makes for that user. Its helpers format user names with
 * extra info.
 */
package com.intellij.cwm.plugin.common.toolbar

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.jetbrains.codeWithMe.model.RdUserModel

/** The toolbar group of the session's users: a popup of each connected user's actions. */
class CodeWithMeUsersGroup : ActionGroup(CodeWithMeCommonBundle.message("users.group"), true) {
  override fun getChildren(e: AnActionEvent?): Array<AnAction> {
    // Without an event or a project, the group has no children.
    val project = e?.getData(CommonDataKeys.PROJECT) ?: return emptyArray()
    val userManager = UserManager.getInstance(project)
    return userManager.connectedUsers.map { user ->
      DefaultActionGroup(getName(user), true).apply { userManager.createUserActions(user).forEach { add(it) } }
    }.toTypedArray()
  }

  companion object {
    fun getName(user: RdUserModel): String = user.name

    /**
     * Only the text is used: "away" becomes "(away)".
     */
    fun getAdditionText(user: RdUserModel, text: String): String = "($text)"

    /**
     * For the name "dev" and "(away)", this gives "<html>dev <i>(away)</i></html>", or "dev
     * (away)" in plain form.
     */
    fun getNameWithInfo(user: RdUserModel, additionText: String, html: Boolean): String =
      if (html) "<html>${user.name} <i>$additionText</i></html>" else "${user.name} $additionText"
  }
}
