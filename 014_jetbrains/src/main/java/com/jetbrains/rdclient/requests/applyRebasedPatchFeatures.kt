/*
 * Applies a backend patch's features through the executor's handler registry;
 * handleBackendResultBody calls it inside withHandlerContext when client and backend patches
 * match.
 */
package com.jetbrains.rdclient.requests

import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rdclient.engine.handlers.FrontendRdPatchHandlerContext

@OptIn(EphemeralImplementation::class)
internal suspend fun FrontendAsyncRequestExecutor.applyRebasedPatchFeatures(backendPatch: RdPatch, ctx: FrontendRdPatchHandlerContext) {
  patchHandlerRegistry.apply(backendPatch.features, ctx)
}
