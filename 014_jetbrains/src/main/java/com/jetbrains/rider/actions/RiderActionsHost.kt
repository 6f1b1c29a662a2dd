/*
 * Maps backend action group ids to frontend action groups, and converts backend shortcut text into
 * IntelliJ keyboard shortcuts. RiderActionsHost is fetched as a service and looks a group up in
 * ActionManager under the backend group id. tryFindBackendAction builds on that lookup to resolve
 * an action by id. toIdeaShortcut rewrites the shortcut text into KeyStroke syntax, then parses
 * one or two strokes through parseKeyStrokeAndLogError.
 */
package com.jetbrains.rider.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.KeyboardShortcut
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rdclient.actions.base.BackendAction
import com.jetbrains.rdclient.actions.base.FrontendActionUpdateInterceptor
import com.jetbrains.rider.actions.base.RiderAnAction
import java.util.Locale
import javax.swing.KeyStroke

internal val LOG = Logger.getInstance(RiderActionsHost::class.java)

/** The frontend groups that show the backend's action groups, by backend group id. */
class RiderActionsHost {
  fun getRiderActionGroup(backendGroupId: String): ActionGroup? = ActionManager.getInstance().getAction(backendGroupId) as? ActionGroup

  companion object {
    fun getInstance(): RiderActionsHost = service()
  }
}

internal fun String.toIdeaShortcut(): KeyboardShortcut? {
  if (isBlank()) return null

  //characters to upper case
  val toUpperSet = setOf("Space", "Enter", "Delete", "Right", "Left", "Up", "Down", "Home", "Insert")
  // Mac symbols become modifier words, and each '+'-separated token is then mapped to a KeyStroke
  // name; for example "Ctrl+Shift+Enter" becomes "control shift ENTER".
  val complexShortcut = this.replace("⌥", "alt ")
    .replace("⌃", "control ")
    .replace("⇧", "shift ")
    .replace("⌘", "meta ")
    .replace("⌦", "DELETE ")
    .splitToSequence('+')
    .map {
      when (it) {
        "Meta" -> "meta"
        "Ctrl" -> "control"
        "Control" -> "control"
        "Alt" -> "alt"
        "Shift" -> "shift"
        "Num -" -> "SUBTRACT"
        "Num +" -> "ADD"
        "Bkspce" -> "BACK_SPACE"
        in toUpperSet -> it.uppercase(Locale.ROOT)
        else -> it
      }
    }
    .joinToString(" ")

  // A comma separates the strokes of a chord: one part gives a single-stroke shortcut, two parts
  // give a two-stroke one, and more than two are logged and rejected.
  val complexShortcutParts = complexShortcut.split(",")

  // If the first stroke fails to parse, the whole shortcut is null, and the error is already
  // logged.
  val first = parseKeyStrokeAndLogError(complexShortcutParts[0]) ?: return null

  if (complexShortcutParts.size == 1) {
    return KeyboardShortcut(first, null)
  }

  if (complexShortcutParts.size == 2) {
    val second = parseKeyStrokeAndLogError(complexShortcutParts[1]) ?: return null

    return KeyboardShortcut(first, second)
  }

  LOG.error("Can't create keyboard shortcut for $complexShortcut")
  return null
}

private fun parseKeyStrokeAndLogError(s: String): KeyStroke? {
  val keyStroke = KeyStroke.getKeyStroke(s)
  if (keyStroke == null) {
    LOG.error("Can't create key stroke for $s")
  }
  return keyStroke
}

internal fun RiderActionsHost.tryFindBackendAction(backendGroupId: String, backendActionId: String): AnAction? {
  // With the new update path enabled, a fresh BackendAction for the id is returned without
  // consulting any frontend group.
  if (FrontendActionUpdateInterceptor.isNewActionUpdateEnabled()) return BackendAction(backendActionId)

  val group = getRiderActionGroup(backendGroupId)
  if (group == null) {
    return null
  }

  // An action id equal to the group id refers to the group itself.
  if (backendActionId == backendGroupId) return group

  // Only RiderAnAction children are matched, compared by backendActionId.
  return group.getChildren(null).mapNotNull { it as? RiderAnAction }.first { it.backendActionId == backendActionId }
}
