/*
 * Caches one search session per (popup, key) pair. The first request makes a blocking backend call
 * to open the search. Disposing the popup removes the entry and terminates the lifetime that the
 * session's calls run under.
 */
package com.jetbrains.rdclient.gotoType

import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.framework.impl.RpcTimeouts
import com.jetbrains.rd.ide.model.GotoKey
import com.jetbrains.rd.ide.model.gotoModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.util.idea.callSynchronously
import com.jetbrains.rider.projectView.solution
import com.jetbrains.rider.protocol.protocol
import java.util.concurrent.ConcurrentHashMap

internal val LOG = Logger.getInstance("#com.jetbrains.rdclient.gotoType")

/** The backend's search popups of a project: one session per open popup and search kind, ended with the popup. */
class GotoHost(private val project: Project) {
  private val sessions = ConcurrentHashMap<Pair<JBPopup, GotoKey>, GotoPopupSession>()

  fun getSessionForPopup(popup: JBPopup, key: GotoKey): GotoPopupSession = sessions.computeIfAbsent(popup to key) {
    val lifetime = LifetimeDefinition()
    // Blocks the calling thread up to the default timeout. On a null answer the exception
    // propagates and no session is stored, so a later call tries again.
    val model = project.solution.gotoModel.openPopup.callSynchronously(key, project.protocol, lifetime, RpcTimeouts.default)
                ?: throw IllegalStateException("The backend opened no $key search")
    // Cleanup is tied to the popup, so the entry never outlives it. A new session for the same
    // popup and key can only come from a new popup.
    Disposer.register(popup) {
      sessions.remove(popup to key)
      lifetime.terminate()
    }
    GotoPopupSession(project, lifetime, model)
  }

  companion object {
    fun getInstance(project: Project): GotoHost = project.service()
  }
}
