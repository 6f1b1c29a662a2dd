package com.jetbrains.rdclient.services.uiContext

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal
import java.beans.PropertyChangeListener
import java.awt.KeyboardFocusManager

/** A project's UI context as the client tracks it: a change of the focused component is signalled. */
class UiContextManager(private val project: Project) : Disposable {
  private val changes = Signal<Unit>()
  private val focusListener = PropertyChangeListener { changes.fire(Unit) }

  init {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", focusListener)
  }

  /** Every change of the UI context, except those a caller asked to ignore. */
  val anyChangeExceptIgnoring: ISource<Unit> get() = changes

  override fun dispose() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("focusOwner", focusListener)
  }

  companion object {
    fun getInstance(project: Project): UiContextManager = project.service()
  }
}
