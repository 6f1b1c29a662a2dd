// Stand-in for the rd framework's model calls: one side sets the handler, the other starts calls. The handler runs
// on its scheduler (a pooled thread when none is given); the result is delivered on the caller's scheduler.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.framework.IRdTask
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.threading.asRdScheduler
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

class RdCall<TReq, TRes> : RdReactiveBase(), IRdCall<TReq, TRes> {
  @Volatile
  private var handler: ((Lifetime, TReq) -> TRes)? = null
  @Volatile
  private var handlerScheduler: IScheduler? = null

  /** Answers the calls of the other side with [handler], run on [handlerScheduler]. */
  fun set(handlerScheduler: IScheduler? = null, handler: (Lifetime, TReq) -> TRes) {
    this.handlerScheduler = handlerScheduler
    this.handler = handler
  }

  /** Answers the calls of the other side with [handler]. */
  fun set(handler: (TReq) -> TRes) = set(null) { _, request -> handler(request) }

  private fun answer(lifetime: Lifetime, request: TReq): RdTaskResult<TRes> {
    val handler = handler ?: return RdTaskResult.Fault(IllegalStateException("No handler is set for $this"))
    return try {
      RdTaskResult.Success(handler(lifetime, request))
    }
    catch (e: CancellationException) {
      RdTaskResult.Cancelled()
    }
    catch (t: Throwable) {
      RdTaskResult.Fault(t)
    }
  }

  override fun start(lifetime: Lifetime, request: TReq, responseScheduler: IScheduler?): IRdTask<TRes> {
    val task = RdTask<TRes>()
    (handlerScheduler ?: POOL).queue {
      val result = answer(lifetime, request)
      val deliver = { task.result.set(result) }
      (responseScheduler ?: protocol?.scheduler)?.queue(deliver) ?: deliver()
    }
    return task
  }

  /** Sends [request] and suspends until the answer comes. */
  suspend fun startSuspending(lifetime: Lifetime, request: TReq): TRes {
    val answer = kotlinx.coroutines.CompletableDeferred<RdTaskResult<TRes>>()
    start(lifetime, request).result.advise(lifetime) { answer.complete(it) }
    return answer.await().unwrap()
  }

  /** Sends [request] and suspends until the answer comes. */
  suspend fun startSuspending(request: TReq): TRes = startSuspending(Lifetime.Eternal, request)

  override fun sync(request: TReq): TRes {
    val scheduler = handlerScheduler
    if (scheduler == null || scheduler.isActive) return answer(Lifetime.Eternal, request).unwrap()
    val future = CompletableFuture<RdTaskResult<TRes>>()
    scheduler.queue { future.complete(answer(Lifetime.Eternal, request)) }
    return try {
      future.get().unwrap()
    }
    catch (e: ExecutionException) {
      throw e.cause ?: e
    }
  }

  private companion object {
    val POOL: IScheduler = Executors.newCachedThreadPool { Thread(it, "rd call handler").apply { isDaemon = true } }.asRdScheduler
  }
}
