/*
 * Resumes the wrapped suspended coroutine with Unit when the runnable runs.
 */
package com.jetbrains.rider.command

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeRunnable(private val continuation: Continuation<Unit>) : Runnable {
    override fun run() {
        continuation.resume(Unit)
    }
}
