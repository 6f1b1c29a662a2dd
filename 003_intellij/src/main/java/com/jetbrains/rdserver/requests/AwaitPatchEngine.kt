package com.jetbrains.rdserver.requests

import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Waits until the patches the clients sent before this call are applied to the backend's documents: the backend
 * applies them in order on the UI thread, so this waits for the UI thread to reach it.
 */
internal suspend fun awaitPatchEngine() {
  withContext(Dispatchers.EDT) {}
}
