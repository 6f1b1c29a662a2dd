package com.jetbrains.rd.platform.codeWithMe

import com.intellij.openapi.components.Service
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** Gives each object of a project (a build, a build event...) one id to stand for it in the protocol, from any thread. */
@Service(Service.Level.PROJECT)
class ThreadSafeIdHolder {
  private val ids = ConcurrentHashMap<Any, Long>()
  private val nextId = AtomicLong()

  fun getId(value: Any): Long = ids.computeIfAbsent(value) { nextId.incrementAndGet() }
}
