package com.jetbrains.rdclient.actions

/**
 * The place an update is keyed by: an instance suffix (`ProjectViewPopup#2`) is dropped, so every instance of a place
 * shares its cache entries and requests.
 */
fun normalizeActionPlace(place: String): String = place.substringBefore('#')
