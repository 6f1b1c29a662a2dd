// Stand-in for the platform's providers of actions by backend id (extension point com.intellij.rd.actionProvider).
// Actions without an id of their own travel under generated "dynamic" ids.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.extensions.ExtensionPointName

interface ActionProvider {
  fun getAction(backendActionId: String, actionEvent: AnActionEvent?): AnAction?

  companion object {
    const val DYNAMIC_ID_PREFIX = "dynamic:"

    val EP = ExtensionPointName<ActionProvider>("com.intellij.rd.actionProvider")

    fun isDynamicId(actionId: String): Boolean = actionId.startsWith(DYNAMIC_ID_PREFIX)
  }
}
