/*
 * Runs a client session over a plain TCP socket, moving frames through a ByteChannelTransport.
 * Each connect takes a fresh lifetime from SequentialLifetimes, which ends the previous one. The
 * socket, the transport's frame and error subscriptions, the transport field and the heartbeat
 * coroutine are all tied to that lifetime, so reset or the next connect tears them down together.
 * Incoming frames go both to the received channel, which receive drains, and to the messages
 * signal for onMessage subscribers.
 */
package com.jetbrains.rd.platform.codeWithMe.session2

import com.jetbrains.rd.platform.codeWithMe.buffered.ByteChannelTransport
import com.jetbrains.rd.platform.codeWithMe.buffered.frame.Frame
import com.jetbrains.rd.platform.codeWithMe.buffered.frame.FrameFactory
import com.jetbrains.rd.platform.codeWithMe.logging.ClientIdentity
import com.jetbrains.rd.platform.codeWithMe.session.ClosedState
import com.jetbrains.rd.platform.codeWithMe.session.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.session.ConnectingState
import com.jetbrains.rd.platform.codeWithMe.session.ConnectionFailure
import com.jetbrains.rd.platform.codeWithMe.session.ConnectionState
import com.jetbrains.rd.platform.codeWithMe.session.client.settings.ClientSettings
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import java.net.InetSocketAddress
import java.net.URI
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import java.security.cert.X509Certificate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A client session over plain TCP to [settings]' server: frames go through a [ByteChannelTransport]. Each [connect]
 * opens a new socket; [reset] closes the current one.
 */
class SocketClientSession(
  override val lifetime: Lifetime,
  override val settings: ClientSettings,
  override val identity: ClientIdentity,
) : ClientSession {
  private val state = Property<ConnectionState>(ConnectingState)
  private val connections = SequentialLifetimes(lifetime)
  private val messages = Signal<Frame>()
  private val errors = Signal<Throwable>()
  /**
   * Unlimited, so trySend from the transport callback never fails for want of room; frames queue
   * until receive takes them.
   */
  private val received = Channel<Frame>(Channel.UNLIMITED)

  @Volatile
  private var transport: ByteChannelTransport? = null

  @Volatile
  private var heartbeatDelay = 0L

  @Volatile
  private var active = true

  override fun getName(): String = "session ${identity.name} to $serverUri"

  /**
   * Both checks count: after a transport error the state is a failure while the transport may
   * still be set, and after termination the transport is null.
   */
  override val isReady: Boolean get() = state.value == ConnectedState && transport != null
  override val stateView: IPropertyView<ConnectionState> get() = state

  override val serverUri: URI get() = settings.serverUri
  override val isSecure: Boolean get() = false
  override val isTrusted: Boolean get() = false
  override val certificates: List<X509Certificate> get() = emptyList()
  override val port: Int get() = settings.port
  override val timeout: Int get() = settings.timeoutMs

  override suspend fun connect() {
    // Ends the previous connection's lifetime, closing its socket and stopping its heartbeat,
    // before a new socket is opened.
    val connection: LifetimeDefinition = connections.next()
    state.set(ConnectingState)
    try {
      // The blocking open runs on the IO dispatcher and uses the URI's host with the port from the
      // settings.
      val channel = withContext(Dispatchers.IO) { SocketChannel.open(InetSocketAddress(serverUri.host, port)) }
      connection.onTermination(channel)
      val newTransport = ByteChannelTransport(connection, getName(), channel)
      newTransport.adviseFrames(connection) { frame ->
        received.trySend(frame)
        messages.fire(frame)
      }
      newTransport.adviseErrors(connection) { error ->
        state.set(ConnectionFailure(error))
        errors.fire(error)
      }
      newTransport.start()
      // Published only after start; the next line's hook clears it when the lifetime ends, after
      // which send throws.
      transport = newTransport
      connection.onTermination { transport = null }
      state.set(ConnectedState)
      startHeartbeat(connection)
    }
    catch (t: Throwable) {
      // Closes any socket opened before the failure and rethrows, so Connection.connect can record
      // it; cancellation takes this path too.
      connection.terminate()
      state.set(ConnectionFailure(t))
      throw t
    }
  }

  override fun reset() {
    connections.terminateCurrent()
    state.set(ClosedState)
  }

  override fun send(frame: Frame) {
    val current = transport ?: throw IllegalStateException("${getName()} is not connected")
    current.send(frame)
  }

  override suspend fun receive(): Frame? = received.receiveCatching().getOrNull()

  override fun onMessage(lifetime: Lifetime, handler: (Frame) -> Unit) = messages.advise(lifetime, handler)

  override fun onError(lifetime: Lifetime, handler: (t: Throwable) -> Unit) = errors.advise(lifetime, handler)

  /** Frames are written as they are sent, so nothing waits here. */
  override fun flush() {}

  override fun setHeartbeatDelay(delay: Long) {
    heartbeatDelay = delay
  }

  override fun setActive(state: Boolean) {
    active = state
  }

  /** While the connection lasts, sends an empty frame every heartbeat delay (when one is set) if the session is active. */
  private fun startHeartbeat(connection: Lifetime) {
    connection.coroutineScope.launch(Dispatchers.IO) {
      while (isActive) {
        // Read every round, so setHeartbeatDelay takes effect without reconnecting; zero or less
        // means no heartbeat and is rechecked every 100 ms.
        val period = heartbeatDelay
        if (period <= 0) {
          delay(100)
          continue
        }
        delay(period)
        // An empty buffer makes a frame with no payload, which is sent only while the session is
        // active and ready.
        if (active && isReady) send(FrameFactory.fromBuffer(ByteBuffer.allocate(0)))
      }
    }
  }
}
