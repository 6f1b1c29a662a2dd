// Stand-in for the remote-development lifetime helper: runs an action when the lifetime ends (now if it has),
// logging what it throws instead of passing it on.
package com.intellij.remoteDev.util

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime

fun Lifetime.onTerminationOrNowSafe(action: () -> Unit) {
  onTermination {
    try {
      action()
    }
    catch (t: Throwable) {
      Logger.getInstance("remoteDev").error(t)
    }
  }
}
