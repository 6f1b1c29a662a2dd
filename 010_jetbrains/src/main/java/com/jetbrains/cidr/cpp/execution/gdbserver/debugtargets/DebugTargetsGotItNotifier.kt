/*
 * Records in application-level properties that the debug target selector hint was given, and logs
 * the hint text only on the first call.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.CLionExecutionBundle

/**
 * Tells once that the run toolbar now has a debug target selector.
 */
object DebugTargetsGotItNotifier {
  private const val SHOWN_KEY = "cidr.debug.targets.selector.got.it"

  fun showGotItSelector(project: Project) {
    val properties = PropertiesComponent.getInstance()
    // Any stored value counts as shown, so every call after the first returns here.
    if (properties.getValue(SHOWN_KEY) != null) return
    properties.setValue(SHOWN_KEY, "true")
    Logger.getInstance(DebugTargetsGotItNotifier::class.java).info(CLionExecutionBundle.message("debug.targets.got.it.selector"))
  }
}
