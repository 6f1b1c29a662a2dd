package com.jetbrains.cidr.cpp.toolchains

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.cidr.cpp.ui.PROGRESS_ICON
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import javax.swing.Icon

/**
 * A check of the toolchain settings in three steps: [prepareOnAWT] takes what it needs from the UI, [runInBackground]
 * does the slow part on a pooled thread, [applyOnAWT] shows the result. A progress icon is shown meanwhile. When the
 * check is started again before it ends, the older result is dropped.
 */
abstract class Checker<StateT>(val name: String) {
  private val runs = AtomicInteger()

  abstract fun prepareOnAWT(): StateT

  abstract fun runInBackground(state: StateT)

  abstract fun applyOnAWT(state: StateT)

  abstract fun setProgressIcon(icon: Icon?)

  /** Starts the check on the UI thread; the future completes once its result is shown or dropped. */
  fun run(): CompletableFuture<Unit> {
    val done = CompletableFuture<Unit>()
    val application = ApplicationManager.getApplication()
    application.invokeLater {
      val run = runs.incrementAndGet()
      val state = prepareOnAWT()
      setProgressIcon(PROGRESS_ICON)
      application.executeOnPooledThread {
        val error = runCatching { runInBackground(state) }.exceptionOrNull()
        application.invokeLater {
          try {
            if (run == runs.get()) {
              setProgressIcon(null)
              if (error == null) applyOnAWT(state) else LOG.warn("$name failed", error)
            }
          }
          finally {
            done.complete(Unit)
          }
        }
      }
    }
    return done
  }

  private companion object {
    val LOG = Logger.getInstance(Checker::class.java)
  }
}
