/*
 * Measures how long basic code completion takes to finish calculating its items and reports that
 * time as a benchmark. PhaseListener is called when completion starts or stops: on start it
 * records a nanosecond timestamp and sets the shared flow to null, and on stop it writes the
 * elapsed milliseconds into the flow. The command reads that application-level holder and starts
 * completion if none is running or finished, then suspends until the flow holds a duration.
 * Afterwards it clears the completion phase and puts -1 back into the flow, so the next run
 * measures again.
 */
package com.jetbrains.rider.command

import com.intellij.codeInsight.completion.CodeCompletionHandlerBase
import com.intellij.codeInsight.completion.CompletionPhase
import com.intellij.codeInsight.completion.CompletionPhaseListener
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.impl.CompletionServiceImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.ui.playback.PlaybackContext
import com.intellij.util.TimeoutUtil
import com.intellij.util.application
import com.jetbrains.rider.PerformanceOutput
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class BackendCompletionFinishedCommand(text: String, line: Int) : RiderAbstractCommand(text, line, true) {
    companion object {
        const val PREFIX = CMD_PREFIX + "backendCompletionFinished"
        private val logger = Logger.getInstance(BackendCompletionFinishedCommand::class.java)
    }

    override suspend fun executeSuspending(context: PlaybackContext) {
        logger.info("Start wait for backend completion command.")

        val editor = FileEditorManager.getInstance(context.project).selectedTextEditor ?: throw RuntimeException("No selected editor")

        // The holder is an application service, so the command and the listener read and write the
        // same flow and start value.
        val holder: CurrentPhaseHolder = ApplicationManager.getApplication().serviceAsync()
        val time = holder.timeMsFlow.value
        // Null means the listener saw a start and no stop yet, so the code below only has to wait.
        if (time == null) {
            logger.info("completion is running. wait until the process is finished")
        } else if (CompletionServiceImpl.isPhase(CompletionPhase.ItemsCalculated::class.java)) {
            logger.info("completion is finished")
            assert(time > 0)
        } else {
            logger.info("completion is not running. invokeCompletion")
            // The listener is expected to turn the flow to null when this run starts, which the
            // assert checks.
            CodeCompletionHandlerBase(CompletionType.BASIC, true, false, false).invokeCompletion(context.project, editor)
            assert(holder.timeMsFlow.value == null)
        }

        // Suspends until the listener stores a non-null duration; the assert below rejects the -1
        // reset marker.
        val timeMs = holder.timeMsFlow.first { it != null }!!

        assert(timeMs!=-1L)

        PerformanceOutput.reportSolutionBenchmark("CompletionItemsCalculated", timeMs)
        // Clearing the phase and storing -1 makes the next command take the invokeCompletion
        // branch instead of reusing this number.
        CompletionServiceImpl.setCompletionPhase(CompletionPhase.NoCompletion)
        holder.timeMsFlow.value = -1L
    }

    class PhaseListener : CompletionPhaseListener {
        override fun completionPhaseChanged(isCompletionRunning: Boolean) {
            val holder = application.service<CurrentPhaseHolder>()
            if (isCompletionRunning) {
                assert(holder.start==-1L)
                // getDurationMillis later turns the time since this value into milliseconds, e.g.
                // a start of 1_000_000_000 ns and a stop at 1_250_000_000 ns give 250.
                holder.start = System.nanoTime()
                holder.timeMsFlow.value = null
            }
            else {
                assert(holder.timeMsFlow.value == null)
                holder.timeMsFlow.value = TimeoutUtil.getDurationMillis(holder.start)
                holder.start = -1L
            }
        }
    }

    @Service
    private class CurrentPhaseHolder {
        /**
         * -1 means no run is being timed; the listener asserts this before recording a new start.
         */
        var start = -1L
        // null while completion is running, otherwise the duration of the last run in ms (-1 when reset)
        val timeMsFlow = MutableStateFlow<Long?>(-1L)
    }

}
