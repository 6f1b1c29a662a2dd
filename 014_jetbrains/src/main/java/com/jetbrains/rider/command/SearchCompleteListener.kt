/*
 * Completion callback that resumes the waiting coroutine only once the search reports it is
 * complete; calls with false are ignored, so the coroutine keeps waiting.
 */
package com.jetbrains.rider.command

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SearchCompleteListener(private val continuation: Continuation<Unit>) : (Boolean) -> Unit {
    override fun invoke(isComplete: Boolean) {
        if (isComplete) {
            WaitForFindUsagesResultsCommand.logger.info("Find usages search is complete. Terminate the lifetime.")
            continuation.resume(Unit)
        }
    }
}
