package com.jetbrains.rider.actions

/** The product's own action places: their names start with "Rider"; its popups end with "Popup". */
object RiderActionPlaces {
  private const val PREFIX = "Rider"

  fun isRiderPlace(place: String): Boolean = place.startsWith(PREFIX)

  fun isRiderPopupPlace(place: String): Boolean = isRiderPlace(place) && place.endsWith("Popup")
}
