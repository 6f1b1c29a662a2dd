/*
 * Hands the features carried by a backend patch to the executor's patch handler registry, which
 * applies them within the given context.
 */
package com.jetbrains.rdclient.requests

import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rdclient.engine.handlers.FrontendRdPatchHandlerContext

@OptIn(EphemeralImplementation::class)
internal suspend fun FrontendAsyncRequestExecutor.applyBackendPatchFeatures(patch: RdPatch, ctx: FrontendRdPatchHandlerContext) {
  patchHandlerRegistry.apply(patch.features, ctx)
}
