package com.jetbrains.thinclient.connection.recovery.reconnect

import com.jetbrains.rd.platform.codeWithMe.E.E.V
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

private val triggers = MutableSharedFlow<V>(replay = 1)

/** The reasons the connection was asked to end or reconnect for, the latest first to new collectors. */
val triggerRequests: SharedFlow<V> = triggers.asSharedFlow()

suspend fun trigger(reason: V) {
  triggers.emit(reason)
}
