package com.jetbrains.cidr.radler.util

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.reactive.adviseOnce

/**
 * Makes the map hold exactly [entries]: keys not among them are removed, and only new or changed values are put, so
 * the other side of the protocol sees only the differences.
 */
fun <K : Any, V : Any> MutableMap<K, V>.replaceAll(entries: Sequence<Pair<K, V>>) {
  val newEntries = entries.toMap()
  keys.filter { it !in newEntries }.forEach { remove(it) }
  for ((key, value) in newEntries) {
    if (this[key] != value) put(key, value)
  }
}

/**
 * Makes the set hold exactly [items], removing and adding only the differences.
 */
fun <T : Any> MutableSet<T>.replaceAll(items: Sequence<T>) {
  val newItems = items.toSet()
  filter { it !in newItems }.forEach { remove(it) }
  newItems.filter { it !in this }.forEach { add(it) }
}

fun <T : Any> MutableSet<T>.replaceAll(items: Iterable<T>) = replaceAll(items.asSequence())

/**
 * Calls the other side however the current thread allows: on the protocol's own thread, which must not wait for the
 * answer, the call is started and a failure is logged when it comes; on any other thread the call waits for the answer.
 */
fun <TReq, TRes> IRdCall<TReq, TRes>.callSomehow(request: TReq, protocol: IProtocol) {
  if (protocol.scheduler.isActive) {
    start(protocol.lifetime, request).result.adviseOnce(protocol.lifetime) {
      if (it !is RdTaskResult.Success) Logger.getInstance(IRdCall::class.java).warn("Call with $request ended: $it")
    }
  }
  else {
    sync(request)
  }
}
