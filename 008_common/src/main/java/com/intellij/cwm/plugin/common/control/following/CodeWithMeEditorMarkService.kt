/*
 * Keeps a project-wide collaboration state and marks the UI component where the relevant user is
 * focused, either a tool window decorator or an editor tab area, with a state pane from
 * StatePaneController. A non-empty user list opens a session lifetime, and inside it changes to
 * followers and to the lead recompute the state through checkState. When the lead goes away while
 * a component is marked, a stopped state with a resume candidate is shown until a 5-second
 * timeout, the component leaving the UI, the former lead leaving, or the next lead change. While
 * the state is not NONE, a 200 ms timer polls for the component to mark. The state, active flag
 * and marked component are shared reactive properties that drive each other.
 */
package com.intellij.cwm.plugin.common.control.following

import com.intellij.cwm.plugin.common.users.CWMUserFocusHost
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.toolWindow.InternalDecoratorImpl
import com.intellij.ui.ComponentUtil
import com.intellij.ui.tabs.impl.JBEditorTabs
import com.intellij.ui.tabs.impl.JBTabsImpl
import com.intellij.util.ui.JBUI
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.rd.platform.codeWithMe.focus.UserFocusManager
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseWithPrev
import javax.swing.JComponent
import javax.swing.Timer
import javax.swing.event.AncestorEvent
import javax.swing.event.AncestorListener

@Service(Service.Level.PROJECT)
class CodeWithMeEditorMarkService(project: Project) {
  /**
   * Exists only while active is true; the handler on active's lifetime stops it and resets it to
   * null.
   */
  private var activeComponentUpdater: Timer? = null

  private val userFocusManager = UserFocusManager.getInstance(project)
  private val toolWindowManager = ToolWindowManager.getInstance(project)
  private val userManager = UserManager.getInstance(project)
  private val cwmUserFocusHost = CWMUserFocusHost.getInstance(project)
  private val fileEditorManager = (FileEditorManager.getInstance(project) as FileEditorManagerImpl)

  /**
   * Stopped states are only replaced when checkState is called with includeStopped.
   */
  private val state = Property(State.NONE)
  private val active = Property(false)
  /**
   * Reset to null when the active period ends, which also ends any pane started for it.
   */
  private val markedComponent = Property<JComponent?>(null)
  private val statePaneController: StatePaneController

  init {
    // Viewing this flag ties the session subscriptions to a lifetime that ends when the user list
    // becomes empty.
    val startedValue = Property(false)

    val lifetime = project.lifetime
    userManager.users.advise(lifetime) { startedValue.set(userManager.users.isNotEmpty()) }

    // the former lead whose session can be resumed while the stopped state is shown
    val userForResume = Property<RdUserModel?>(null)
    // The thickness callback reads the current editor tab set's border and falls back to one
    // scaled pixel when there is no such tab set.
    statePaneController = StatePaneController(
      userManager,
      state,
      { fileEditorManager.splitters.currentWindow?.tabbedPane?.tabs?.let { (it as? JBTabsImpl)?.borderThickness } ?: JBUI.scale(1) },
      userForResume)

    startedValue.view(lifetime) { sessionStartedLifetime, value ->
      if (value) {
        userManager.followers.advise(sessionStartedLifetime) { checkState() }

        // Each lead change calls next(), which ends the previous lead lifetime and runs its
        // stopped-state cleanup before the new value is handled.
        val leadSLT = SequentialLifetimes(sessionStartedLifetime)
        userManager.lead.adviseWithPrev(sessionStartedLifetime) { prev, curr ->
          val leadLifetime = leadSLT.next()
          val prevLead = prev.asNullable
          // The stopped branch needs all three conditions: the lead was cleared, the previous lead
          // is still a user, and a component is marked. Any other change falls through to
          // checkState(true).
          if (curr == null && prevLead != null && userManager.users.contains(prevLead)) {
            val component = markedComponent.value
            if (component != null) {
              // A previous lead that is also in the followers gives FULL_SYNC_STOPPED, and any
              // other previous lead gives FOLLOWING_STOPPED.
              if (userManager.followers.contains(prevLead)) {
                state.set(State.FULL_SYNC_STOPPED)
              }
              else {
                state.set(State.FOLLOWING_STOPPED)
              }
              userForResume.set(prevLead)

              // the stopped state ends after a timeout or when the marked component leaves the UI
              val timer = Timer(5000) { leadSLT.terminateCurrent() }
              val ancestorListener = object : AncestorListener {
                override fun ancestorAdded(event: AncestorEvent) {}

                override fun ancestorRemoved(event: AncestorEvent) {
                  leadSLT.terminateCurrent()
                }

                override fun ancestorMoved(event: AncestorEvent) {}
              }
              component.addAncestorListener(ancestorListener)
              // Whichever trigger ends the lifetime, cleanup detaches the listener, stops the
              // timer and recomputes the state with stopped states included.
              leadLifetime.onTermination {
                component.removeAncestorListener(ancestorListener)
                timer.stop()
                checkState(true)
                userForResume.set(null)
              }
              statePaneController.start(component, leadLifetime)
              timer.start()
              userManager.users.adviseAddRemove(leadLifetime) { addRemove, _, user ->
                if (addRemove == AddRemove.Remove && user == prevLead) {
                  leadSLT.terminateCurrent()
                }
              }
              // Returning here skips checkState(true), so the stopped state set above stays in
              // place.
              return@adviseWithPrev
            }
          }
          checkState(true)
        }

        active.view(sessionStartedLifetime) { lt, isActive ->
          if (isActive) {
            // The handler re-runs checkMarkedComponent every 200 ms while active.
            activeComponentUpdater = Timer(200) {
              checkMarkedComponent()
              activeComponentUpdater?.start()
            }.also { it.start() }
            lt.onTerminationIfAlive {
              activeComponentUpdater?.stop()
              activeComponentUpdater = null
              markedComponent.value = null
            }
          }

          // Each new component or state value ends the previous nested lifetime and restarts the
          // pane. The stopped states are not matched here because their pane is started in the
          // lead handler.
          markedComponent.view(lt) { l, component ->
            component?.let {
              state.view(l) { stateLifetime, st ->
                when (st) {
                  State.FULL_SYNC, State.FOLLOWING, State.FOLLOWED_BY -> statePaneController.start(component, stateLifetime)
                  else -> {}
                }
              }
            }
          }
        }
      }
    }
  }

  companion object {
    fun getInstance(project: Project): CodeWithMeEditorMarkService = project.service()
  }

  private fun checkMarkedComponent() {
    // A tool window focused by the relevant user takes priority over an editor.
    val newComponent = getToolWindowComponent() ?: getEditorComponent()
    markedComponent.set(newComponent)
  }

  private fun getEditorComponent(): JComponent? {
    val editor = (fileEditorManager.selectedEditor as? TextEditor)?.editor
    // In the followed and stopped states the locally selected editor is used. Otherwise the
    // selected editor is used if it is the lead's, and failing that the first open text editor
    // that is the lead's.
    val leadEditor: Editor = (if (isSelectedEditorActive()) editor
                              else editor?.let {
                                if (cwmUserFocusHost.isLeadEditor(it)) it
                                else fileEditorManager.allEditors.filterIsInstance<TextEditor>().map { textEditor -> textEditor.editor }.firstOrNull { e -> cwmUserFocusHost.isLeadEditor(e) }
                              })
                             ?: return null

    if (leadEditor !is EditorEx) return null
    // The marked component is the parent of the JBEditorTabs that contains the editor's scroll
    // pane.
    return ComponentUtil.getParentOfType(JBEditorTabs::class.java, leadEditor.scrollPane)?.parent as? JComponent
  }

  private fun isSelectedEditorActive() = state.value in arrayOf(State.FOLLOWED_BY, State.FOLLOWING_STOPPED, State.FULL_SYNC_STOPPED)

  private fun getToolWindowComponent(): JComponent? {
    // The followed and stopped states use the local user's active tool window, and the following
    // states use the lead's.
    val toolWindowId: String? = when (state.value) {
      State.FOLLOWED_BY, State.FOLLOWING_STOPPED, State.FULL_SYNC_STOPPED -> userFocusManager.currentActiveToolWindowId
      State.FULL_SYNC,  State.FOLLOWING -> cwmUserFocusHost.leadActiveToolWindowId
      else -> null
    }

    if (toolWindowId == null) return null
    val toolWindow = toolWindowManager.getToolWindow(toolWindowId) ?: return null

    // A hidden tool window is opened automatically in the FOLLOWING and FULL_SYNC states.
    if (!toolWindow.isVisible) {
      // show the lead's tool window while following or in full sync
      if (state.value == State.FOLLOWING) {
        CodeWithMeToolWindowCookie.autoOpen { toolWindow.show() }
      }
      if (state.value == State.FULL_SYNC) {
        CodeWithMeToolWindowCookie.autoOpen { toolWindow.show() }
      }
    }

    val toolWindowDecorator = toolWindow.component.parent
    // Only an InternalDecoratorImpl parent is marked; any other parent yields null.
    return if (toolWindowDecorator is InternalDecoratorImpl) toolWindowDecorator else null
  }

  /**
   * Without includeStopped, a stopped state is kept. For example, with two users, no lead and one
   * follower, the result is FOLLOWED_BY.
   */
  private fun checkState(includeStopped: Boolean = false) {
    if (state.value !in arrayOf(State.FOLLOWING_STOPPED, State.FULL_SYNC_STOPPED) || includeStopped) {
      state.set(
        when {
          userManager.users.size <= 0 -> State.NONE
          else -> userManager.lead.value?.let { lead ->
                    if (userManager.isFullSyncWith(lead)) State.FULL_SYNC
                    else State.FOLLOWING
                  }
                  ?: if (userManager.followers.isEmpty()) State.NONE else State.FOLLOWED_BY
        }
      )

      // Any state other than NONE turns active on and starts the component polling.
      active.set(state.value != State.NONE)
    }
  }
}
