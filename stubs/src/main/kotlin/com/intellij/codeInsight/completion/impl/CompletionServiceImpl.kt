// Stand-in for the host's completion service: the current phase of code completion (a change between running and not
// running is published to the completion phase listeners), and the completion running now, while its list is shown.
package com.intellij.codeInsight.completion.impl

import com.intellij.codeInsight.completion.CompletionPhase
import com.intellij.codeInsight.completion.CompletionPhaseListener
import com.intellij.codeInsight.completion.CompletionProcess
import com.intellij.codeInsight.completion.CompletionProgressIndicator
import com.intellij.codeInsight.completion.CompletionService
import com.intellij.openapi.application.ApplicationManager

class CompletionServiceImpl private constructor() : CompletionService() {
  override fun getCurrentCompletion(): CompletionProcess? = currentCompletionProgressIndicator

  companion object {
    @JvmStatic
    val instance: CompletionServiceImpl = CompletionServiceImpl()

    @Volatile
    private var phase: CompletionPhase = CompletionPhase.NoCompletion

    @Volatile
    private var current: CompletionProgressIndicator? = null

    @JvmStatic
    val currentCompletionProgressIndicator: CompletionProgressIndicator?
      get() = current?.takeUnless { it.lookup.isLookupDisposed }

    @JvmStatic
    fun setCurrentCompletion(indicator: CompletionProgressIndicator?) {
      current = indicator
    }

    @JvmStatic
    fun getCompletionPhase(): CompletionPhase = phase

    @JvmStatic
    fun isPhase(vararg possibilities: Class<out CompletionPhase>): Boolean = possibilities.any { it.isInstance(phase) }

    @JvmStatic
    fun setCompletionPhase(newPhase: CompletionPhase) {
      val wasRunning = phase.isRunning
      phase = newPhase
      if (wasRunning != newPhase.isRunning) {
        ApplicationManager.getApplication().messageBus.syncPublisher(CompletionPhaseListener.TOPIC).completionPhaseChanged(newPhase.isRunning)
      }
    }
  }
}
