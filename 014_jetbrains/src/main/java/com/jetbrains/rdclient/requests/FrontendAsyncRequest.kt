package com.jetbrains.rdclient.requests

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdPatch

internal val logger = RequestLog(Logger.getInstance("#com.jetbrains.rdclient.requests"))

/** The log of the request executor: trace lines are built only when they are written. */
internal class RequestLog(private val log: Logger) {
  fun trace(message: () -> String) {
    if (log.isTraceEnabled) log.trace(message())
  }

  fun warn(message: String) = log.warn(message)

  fun error(message: String) = log.error(message)
}

/** A request of the client to the backend; the executor sends it and follows it until the backend answers. */
abstract class FrontendAsyncRequest {
  var id: Int = 0
    internal set
  var status: RequestStatus = RequestStatus.EXECUTING
  /** The version of the backend's state this request was made on. */
  var baseVersion: Long = 0

  /** What the backend is asked to do. */
  abstract val kind: String

  internal var executor: FrontendAsyncRequestExecutor? = null

  /** Takes back what the request did on the client. */
  open suspend fun undo(rebaseSession: FrontendRebaseSession) {}

  override fun toString(): String = "$kind#$id"
}

/** A request whose result the client applies at once, as the patch it expects from the backend. */
abstract class FrontendAsyncRequestWithImmediateResult : FrontendAsyncRequest() {
  var patch: RdPatch? = null

  override suspend fun undo(rebaseSession: FrontendRebaseSession) {
    val speculated = patch ?: return
    executor?.rollback(this, speculated)
  }
}
