/*
 * Declares the queues and connected property a QUIC stream exposes. It also declares a timeout
 * error that IOException handlers catch, and a formatter of state changes.
 */
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.jetbrains.rd.platform.codeWithMe.session.ConnectionState
import com.jetbrains.rd.platform.codeWithMe.session.FlowProperty
import java.io.IOException
import java.util.concurrent.BlockingDeque

/** A stream over a QUIC connection whose work runs on one thread, woken through [wakeupQueue]. */
internal abstract class QuicStreamTransport {
  abstract val name: String
  abstract val receivedQueue: BlockingDeque<ByteArray>
  abstract val toSendQueue: BlockingDeque<ByteArray>
  abstract val wakeupQueue: BlockingDeque<Boolean>

  abstract fun getConnected(): FlowProperty
}

internal class QuicTimeoutException(message: String) : IOException(message)

/**
 * For example, null and ConnectedState give "null -> ConnectedState", since states print their
 * simple class name.
 */
internal fun describeChange(previous: ConnectionState?, current: ConnectionState): String = "$previous -> $current"
