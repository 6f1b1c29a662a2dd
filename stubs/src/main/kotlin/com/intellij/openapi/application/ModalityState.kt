// Stand-in for the host's modality states and UI-thread coroutine dispatcher (Swing's event dispatch thread).
package com.intellij.openapi.application

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ModalityState private constructor(private val name: String) {
  override fun toString() = "ModalityState.$name"

  companion object {
    private val ANY = ModalityState("any")
    private val NON_MODAL = ModalityState("nonModal")

    @JvmStatic fun any(): ModalityState = ANY
    @JvmStatic fun nonModal(): ModalityState = NON_MODAL
    @JvmField val NON_MODAL_STATE: ModalityState = NON_MODAL
    @JvmStatic fun defaultModalityState(): ModalityState = NON_MODAL
    /**
     * Always non-modal in this stub; the platform returns the modality of the modal dialogs that
     * are open.
     */
    @JvmStatic fun current(): ModalityState = NON_MODAL
    @JvmStatic fun stateForComponent(component: java.awt.Component): ModalityState = NON_MODAL
  }
}

private class ModalityElement(val state: ModalityState) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<ModalityElement>
}

fun ModalityState.asContextElement(): CoroutineContext = ModalityElement(this)

@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineContext get() = Dispatchers.Swing

@Suppress("UnusedReceiverParameter")
val Dispatchers.UI: CoroutineContext get() = Dispatchers.Swing

suspend fun <T> readAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(com.intellij.openapi.util.Computable(action))

/** Runs [action] with the intent to write, on the UI thread (the stand-in host has no read/write lock of its own). */
suspend fun <T> writeIntentReadAction(action: () -> T): T = kotlinx.coroutines.withContext(Dispatchers.Swing) { action() }

suspend fun <T> writeAction(action: () -> T): T =
  kotlinx.coroutines.withContext(Dispatchers.Swing) { ApplicationManager.getApplication().runWriteAction(com.intellij.openapi.util.Computable(action)) }

fun <T> runReadAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(com.intellij.openapi.util.Computable(action))

fun <T> runWriteAction(action: () -> T): T = ApplicationManager.getApplication().runWriteAction(com.intellij.openapi.util.Computable(action))

/**
 * The modality state is ignored here; the platform holds the runnable until that modality allows
 * it to run.
 */
fun invokeLater(modalityState: ModalityState? = null, runnable: () -> Unit) = ApplicationManager.getApplication().invokeLater(runnable)
