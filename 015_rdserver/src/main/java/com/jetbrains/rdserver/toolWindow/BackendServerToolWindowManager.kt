/*
 * Serves tool windows built on the backend for client sessions, each kept by id with its
 * BeToolWindow model, whose state the show, hide and activate calls write; ids not found here fall
 * back to the host's manager, the superclass. Show and activate create the window's content first,
 * and each entry is dropped and disposed when the lifetime it was registered with ends.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap

// The project's tool window manager on the backend: the tool windows built for clients, by id, with the state of
// each kept in its protocol model; the host's own tool windows stay reachable under the same ids.
class BackendServerToolWindowManager(@Suppress("unused") private val project: Project) : ToolWindowManagerImpl() {
  private val backendToolWindows = ConcurrentHashMap<String, Pair<BackendToolWindow, BeToolWindow>>()

  fun registerToolWindow(id: String, session: ClientProjectSession, model: BeToolWindow,
                         factory: ToolWindowFactory?, lifetime: Lifetime): BackendToolWindow {
    val toolWindow = BackendToolWindow(id, session, model, factory, lifetime)
    backendToolWindows[id] = toolWindow to model
    // Removal is tied to the lifetime, so callers need not call unregisterToolWindow; the entry is
    // stored before init runs, so getToolWindow(id) already finds this window during init.
    lifetime.onTermination { unregisterToolWindow(id) }
    toolWindow.init()
    return toolWindow
  }

  /**
   * A backend window hides a host window of the same id; a null id goes straight to the host
   * manager.
   */
  override fun getToolWindow(id: String?): ToolWindow? =
    id?.let { backendToolWindows[it]?.first } ?: super.getToolWindow(id)

  fun getHostToolWindow(id: String): ToolWindowEx? = super.getToolWindow(id) as? ToolWindowEx

  fun isActiveToolWindow(id: String): Boolean = backendToolWindows[id]?.second?.state?.valueOrNull == BeToolWindowState.Active

  fun showToolWindow(id: String) {
    val (toolWindow, model) = backendToolWindows[id] ?: return
    toolWindow.createContentIfNeeded()
    // Showing never turns an Active window back to Shown.
    if (model.state.valueOrNull != BeToolWindowState.Active) model.state.set(BeToolWindowState.Shown)
  }

  fun hideToolWindow(id: String, hideSide: Boolean) {
    backendToolWindows[id]?.second?.state?.set(BeToolWindowState.Hidden)
  }

  override fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean) {
    // Ids not registered here are activated by the host manager as usual.
    val (toolWindow, model) = backendToolWindows[id] ?: return super.activateToolWindow(id, runnable, autoFocusContents)
    toolWindow.createContentIfNeeded()
    model.state.set(BeToolWindowState.Active)
    // The runnable runs right after the state is set, on the calling thread.
    runnable?.run()
  }

  fun unregisterToolWindow(id: String) {
    val (toolWindow, _) = backendToolWindows.remove(id) ?: return
    Disposer.dispose(toolWindow.disposable)
  }
}
