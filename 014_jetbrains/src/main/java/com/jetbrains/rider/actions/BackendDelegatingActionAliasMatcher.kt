package com.jetbrains.rider.actions

import com.intellij.openapi.components.service
import java.util.concurrent.ConcurrentHashMap

/** Finds backend-delegating actions by the texts the backend gave them (their aliases). */
class BackendDelegatingActionAliasMatcher {
  /** The last text the backend gave each action. */
  class ActionAliasCache {
    private val aliases = ConcurrentHashMap<String, String>()

    fun putAlias(actionId: String, text: String?) {
      if (text == null) aliases.remove(actionId) else aliases[actionId] = text
    }

    fun getAlias(actionId: String): String? = aliases[actionId]

    companion object {
      fun getInstance(): ActionAliasCache = service()
    }
  }

  /** The ids of the actions whose alias contains [pattern], ignoring case. */
  fun matchingActionIds(pattern: String): List<String> {
    val cache = ActionAliasCache.getInstance()
    return com.intellij.openapi.actionSystem.ActionManager.getInstance().getActionIdList("")
      .filter { cache.getAlias(it)?.contains(pattern, ignoreCase = true) == true }
  }
}
