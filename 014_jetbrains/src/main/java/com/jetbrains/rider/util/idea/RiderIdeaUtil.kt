/*
 * Small helpers for the client: reading the editor from an action's data context, and making a
 * blocking backend call over the backend's protocol with RpcTimeouts.default.
 */
package com.jetbrains.rider.util.idea

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.framework.IRdCall
import com.jetbrains.rd.framework.impl.RpcTimeouts
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.services.IdeBackend
import com.jetbrains.rdclient.util.idea.callSynchronously

/**
 * Null when the context holds no editor.
 */
fun DataContext.getEditor(): Editor? = getData(CommonDataKeys.EDITOR)

/** Calls the backend and waits for its answer (the default timeouts), pumping meanwhile. */
fun <TData, TResult> IRdCall<in TData, out TResult>.syncFromBackend(data: TData, backend: IdeBackend, lifetime: Lifetime): TResult? =
  callSynchronously(data, backend.protocol, lifetime, RpcTimeouts.default)
