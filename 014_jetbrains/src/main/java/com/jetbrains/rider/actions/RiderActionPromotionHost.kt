package com.jetbrains.rider.actions

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.ide.model.uiautomation.ComponentId
import java.util.concurrent.ConcurrentHashMap

/** A client session's action promotions the backend computed: per control, the actions and their places in it. */
class RiderActionPromotionHost {
  private val promotions = ConcurrentHashMap<ComponentId?, List<Pair<String, Int>>>()

  fun savePromotion(actionIds: List<String>, controlId: ComponentId?, indices: IntArray) {
    promotions[controlId] = actionIds.zip(indices.toList())
  }

  companion object {
    fun getInstance(session: ClientAppSession): RiderActionPromotionHost = session.service()
  }
}
