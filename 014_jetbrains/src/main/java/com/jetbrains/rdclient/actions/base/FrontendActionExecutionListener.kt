/*
 * Subscribers of TOPIC hear the backend action id before the frontend hands the action over;
 * beforeActionExecutedOnBackend below forwards one call to a listener.
 */
package com.jetbrains.rdclient.actions.base

import com.intellij.util.messages.Topic

/** Told before the frontend hands an action to the backend. */
interface FrontendActionExecutionListener {
  fun beforeActionExecutedOnBackend(backendActionId: String)

  companion object {
    @JvmField
    val TOPIC: Topic<FrontendActionExecutionListener> = Topic(FrontendActionExecutionListener::class.java)
  }
}

fun beforeActionExecutedOnBackend(listener: FrontendActionExecutionListener, backendActionId: String) =
  listener.beforeActionExecutedOnBackend(backendActionId)
