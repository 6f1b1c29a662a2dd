package com.jetbrains.rdclient.actions.cwm

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.ComponentId
import com.jetbrains.rd.platform.util.idea.LifetimedService
import java.util.concurrent.ConcurrentHashMap

/**
 * A client session's cache of values the backend computed for actions, by action key and place, and by component
 * when [perComponent] is set (otherwise the component is not part of the key).
 */
abstract class FrontendActionCacheHostBase<K : Any, V : Any>(protected val session: ClientAppSession, private val perComponent: Boolean) :
  LifetimedService() {
  protected val cache = Cache()

  private data class Entry(val key: Any, val place: String, val componentId: ComponentId?)

  inner class Cache {
    private val values = ConcurrentHashMap<Entry, V>()

    private fun entry(key: K, place: String, componentId: ComponentId?) = Entry(key, place, componentId.takeIf { perComponent })

    fun getValue(key: K, place: String, componentId: ComponentId?): V? = values[entry(key, place, componentId)]

    fun putValue(key: K, place: String, componentId: ComponentId?, value: V) {
      values[entry(key, place, componentId)] = value
    }
  }
}
