package com.jetbrains.rider.editors

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger

/** Holds back the frontend changes of the last focused editor; a backend action first releases them. */
class LastFocusedEditorSuppressor {
  @Volatile
  var isSuppressed: Boolean = false
    private set

  fun suppress() {
    isSuppressed = true
  }

  fun forceReleaseSuppressionForLastFocusedEditor(reason: String) {
    if (!isSuppressed) return
    isSuppressed = false
    LOG.debug("Released the last focused editor: $reason")
  }

  companion object {
    private val LOG = logger<LastFocusedEditorSuppressor>()

    fun getInstance(session: ClientProjectSession): LastFocusedEditorSuppressor = session.service()
  }
}
