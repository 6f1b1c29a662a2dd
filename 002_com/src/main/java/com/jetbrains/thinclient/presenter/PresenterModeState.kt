package com.jetbrains.thinclient.presenter

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service

/** Whether the thin client presents (shows its screen to others), when the session's own actions are held back. */
@Service(Service.Level.APP)
class PresenterModeState {
  @Volatile
  var presenterMode: Boolean = false

  fun isPresenterMode(): Boolean = presenterMode

  companion object {
    val instance: PresenterModeState get() = ApplicationManager.getApplication().getService(PresenterModeState::class.java)
  }
}
