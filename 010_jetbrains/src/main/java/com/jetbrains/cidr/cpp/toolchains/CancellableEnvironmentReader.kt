/*
 * Runs two environment producers on a single worker thread and combines their maps with
 * CidrEnvironmentUtil.subtractEnvironments. Meanwhile the calling thread waits for the result in
 * 500 ms polls and checks the global progress indicator before each poll. If the indicator is
 * cancelled, the future is cancelled, the pool is shut down with interrupts, and the
 * ProcessCanceledException is rethrown. An IOException from either producer is wrapped on the
 * worker side and unwrapped on the caller side, so callers receive the original IOException.
 */
package com.jetbrains.cidr.cpp.toolchains

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicatorProvider
import com.jetbrains.cidr.system.CidrEnvironmentUtil
import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.function.Supplier

interface CancellableEnvironmentReader {
  @Throws(IOException::class)
  fun readEnvironmentFileCancellable(fileEnvProducer: () -> Map<String, String>,
                                     defaultEnvProducer: () -> Map<String, String>): Map<String, String> {
    val threadPool = Executors.newFixedThreadPool(1)
    val customPrintEnvCompletable: CompletableFuture<Map<String, String>> = CompletableFuture.supplyAsync(Supplier {
      Thread.currentThread().setName("env-reader-thread")
      try {
        return@Supplier CidrEnvironmentUtil.subtractEnvironments(fileEnvProducer(), defaultEnvProducer())
      }
      catch (e: IOException) {
        logger<CancellableEnvironmentReader>().warn(e)
        // The wrap lets the checked exception leave the Supplier; the ExecutionException handler
        // below takes it out again.
        throw RuntimeException(e)
      }
    }, threadPool)
    // This only rejects new tasks; the one submitted task keeps running, and the pool's thread
    // ends after it finishes.
    threadPool.shutdown()
    var res: Map<String, String>? = null

    val indicator = ProgressIndicatorProvider.getGlobalProgressIndicator()
    while (res == null) {
      try {
        // With no global indicator this is skipped, so the loop simply waits until the task
        // finishes.
        indicator?.checkCanceled()
      }
      catch (pce: ProcessCanceledException) {
        logger<CancellableEnvironmentReader>().debug("indicator is cancelled, cancelling future and thread pool")
        customPrintEnvCompletable.cancel(true)
        threadPool.shutdownNow()
        throw pce
      }
      try {
        res = customPrintEnvCompletable.get(500, TimeUnit.MILLISECONDS)
      }
      catch (timeoutException: TimeoutException) {
        // not ready yet, poll again after checking for cancellation
      }
      catch (e: InterruptedException) {
        throw RuntimeException(e)
      }
      catch (e: ExecutionException) {
        // Example: a producer's IOException arrives as ExecutionException, then RuntimeException,
        // then IOException, and the IOException is thrown; any other RuntimeException is thrown as
        // it is.
        val cause = e.cause
        if (cause is RuntimeException) {
          if (cause.cause is IOException) {
            throw cause.cause as IOException
          }
          throw cause
        }
        throw RuntimeException(e)
      }
    }
    return res
  }
}
