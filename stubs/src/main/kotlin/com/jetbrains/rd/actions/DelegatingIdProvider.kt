// Stand-in for the platform's providers of the backend id of a frontend action that delegates to the backend.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.AnAction

interface DelegatingIdProvider {
  fun getId(action: AnAction): String?
}
