// Stand-in for the C/C++ execution core's bridge from blocking code to the coroutine world: runs the computation with
// the thread's context (and so its cancellation) and the thread's progress indicator.
package com.jetbrains.cidr.execution

import com.intellij.concurrency.currentThreadContext
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive

object CidrCoroutineHelper {
  @JvmStatic
  fun <T> runWithContextPropagationAndIndicator(computation: () -> T): T {
    ProgressManager.checkCanceled()
    if (currentThreadContext()[Job]?.isActive == false) throw ProcessCanceledException()
    return computation()
  }
}
