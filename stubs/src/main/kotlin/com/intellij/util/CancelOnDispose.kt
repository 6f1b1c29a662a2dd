// Stand-in for the host's tie of a coroutine job to a disposable: disposing it cancels the job.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import kotlinx.coroutines.Job

fun Job.cancelOnDispose(disposable: Disposable) {
  Disposer.register(disposable, Disposable { cancel() })
}
