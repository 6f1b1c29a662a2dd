// Stand-in for the host's coroutine bound to a component being shown: [block] runs on the UI thread while the
// component is showing, and is cancelled when it stops showing (and started again when it shows again).
package com.intellij.util.ui

import com.intellij.openapi.application.EDT
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.awt.Component
import java.awt.event.HierarchyEvent
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun <C : Component> C.showingScope(debugName: String, context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.(C) -> Unit) {
  val component = this
  var job: Job? = null
  fun update() {
    if (component.isShowing && job == null) {
      job = CoroutineScope(SupervisorJob() + Dispatchers.EDT + CoroutineName(debugName) + context).launch { block(component) }
    }
    else if (!component.isShowing) {
      job?.cancel()
      job = null
    }
  }
  addHierarchyListener { if (it.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong() != 0L) update() }
  update()
}
