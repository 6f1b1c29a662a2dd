// Stand-in for the platform's frontend action places.
package com.jetbrains.rd.ui.actions

import com.intellij.openapi.actionSystem.ActionPlaces

object FrontendActionPlaces {
  const val BACKEND_POPUP = "BackendPopup"

  fun isPopupPlace(place: String): Boolean = place.startsWith(BACKEND_POPUP) || ActionPlaces.isPopupPlace(place)
}
