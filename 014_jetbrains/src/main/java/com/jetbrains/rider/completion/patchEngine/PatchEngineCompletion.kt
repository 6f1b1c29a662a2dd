package com.jetbrains.rider.completion.patchEngine

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.impl.LookupImpl
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.ProcessingContext
import com.jetbrains.rd.ide.model.FocusBehaviour

/** Whether completion asks the backend for items ahead of time (registry key `rider.completion.preemptive`). */
fun isPreemptiveCompletionEnabled(): Boolean = Registry.`is`("rider.completion.preemptive", true)

private val FOCUS_BEHAVIOUR = Key.create<FocusBehaviour>("rider.completion.focus.behaviour")

/** The focus the backend last asked for this completion list. */
var LookupImpl.focusBehaviour: FocusBehaviour?
  get() = getUserData(FOCUS_BEHAVIOUR)
  set(value) = putUserData(FOCUS_BEHAVIOUR, value)

/** Brings the backend's completion items into every completion run. */
class RiderPatchEngineCompletionContributor : CompletionContributor() {
  override fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    RiderPatchEngineProtocolProvider.getInstance().addCompletionVariants(parameters, ProcessingContext(), result)
  }
}
