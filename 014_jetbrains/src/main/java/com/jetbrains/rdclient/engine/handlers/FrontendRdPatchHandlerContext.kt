package com.jetbrains.rdclient.engine.handlers

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rdclient.requests.FrontendAsyncRequest
import com.jetbrains.rdclient.requests.PatchItemOperationType
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** What a patch is applied for: the client's session, the patch, the request it answers and whether it is done or undone. */
class FrontendRdPatchHandlerContext(
  val session: ClientAppSession,
  val patch: RdPatch,
  val request: FrontendAsyncRequest?,
  val operationType: PatchItemOperationType,
) : AbstractCoroutineContextElement(Key) {
  companion object Key : CoroutineContext.Key<FrontendRdPatchHandlerContext>
}

/** Runs [block] with [ctx] as the patch being handled. */
suspend fun <T> withHandlerContext(ctx: FrontendRdPatchHandlerContext, block: suspend () -> T): T = withContext(ctx) { block() }
