/*
 * One application service holding a shared completion flag, reached through getInstance.
 */
package com.jetbrains.rider.completion

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/**
 * Completion settings shared by the backend languages.
 */
@Service(Service.Level.APP)
class RiderCodeCompletionExtraSettings {
  /**
   * Volatile, so other threads see the latest value.
   */
  @Volatile
  var showSignatures: Boolean = true

  companion object {
    fun getInstance(): RiderCodeCompletionExtraSettings = service()
  }
}
