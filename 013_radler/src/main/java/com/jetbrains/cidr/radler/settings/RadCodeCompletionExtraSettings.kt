/*
 * Holds two C/C++ completion options in one application service, reached through getInstance.
 */
package com.jetbrains.cidr.radler.settings

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/**
 * C/C++ completion settings of the language backend.
 */
@Service(Service.Level.APP)
class RadCodeCompletionExtraSettings {
  /**
   * Volatile, so a write on one thread is seen by readers on other threads without a lock.
   */
  @Volatile
  var behaviorOfImportItems: RadImportCompletionItemBehavior = RadImportCompletionItemBehavior.AFTER_PREFIX

  @Volatile
  var showFreeFunctionsInMemberCompletion: Boolean = false

  companion object {
    fun getInstance(): RadCodeCompletionExtraSettings = service()
  }
}
