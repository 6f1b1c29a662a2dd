package com.jetbrains.rider.protocol

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocol
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/** The protocol to the backend of a project. */
class ProtocolHost(val protocol: IProtocol)

val Project.protocolHost: ProtocolHost get() = ProtocolHost(frontendProjectSession.appSession.protocol)

/** The client's session in one of the open projects, if any. */
fun getProjectSessionOrNull(session: ClientAppSession): ClientProjectSession? = session.projectSessions.firstOrNull()

/** Runs [action] on the scheduler and waits for its result (at once, when already on it). */
fun <T> IScheduler.runOnSchedulerWithActionInterruption(action: () -> T): T {
  if (isActive) return action()
  val result = CompletableFuture<T>()
  queue { runCatching(action).fold({ result.complete(it) }, { result.completeExceptionally(it) }) }
  try {
    return result.get()
  }
  catch (e: ExecutionException) {
    throw e.cause ?: e
  }
}
