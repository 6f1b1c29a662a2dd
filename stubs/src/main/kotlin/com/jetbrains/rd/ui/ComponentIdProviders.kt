// Stand-in for the platform's ids of UI components shared with the backend: a component gets an id when one is asked
// for it, and the id finds it again while it exists.
package com.jetbrains.rd.ui

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.ComponentId
import java.awt.Component
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

object ComponentIdProviders {
  private val ids = WeakHashMap<Component, ComponentId>()
  private val next = AtomicInteger()

  /** The id of the data context's component, if it has one. */
  fun createComponentId(dataContext: DataContext): ComponentId? {
    val component = dataContext.getData(PlatformDataKeys.CONTEXT_COMPONENT) ?: return null
    return synchronized(ids) { ids.getOrPut(component) { ComponentId("component-${next.incrementAndGet()}") } }
  }

  fun tryGetComponentById(id: ComponentId?, session: ClientAppSession?): Component? =
    if (id == null) null else synchronized(ids) { ids.entries.firstOrNull { it.value == id }?.key }
}
