/*
 * Lets a coroutine suspend until a CompletableFuture finishes, exposed as a callable object
 * through invoke.
 */
package com.jetbrains.thinclient.actions.internal

import kotlinx.coroutines.future.await
import java.util.concurrent.CompletableFuture

internal class AwaitTransferFuture(private val future: CompletableFuture<Unit>) {
  suspend operator fun invoke() {
    // await suspends without blocking a thread and rethrows the future's exception if it fails.
    future.await()
  }
}
