/*
 * Defines the contract for one client connection: a connect and reset lifecycle, sending and
 * receiving Frame messages, and connection, security and settings details.
 */
package com.jetbrains.rd.platform.codeWithMe.session2

import com.jetbrains.rd.platform.codeWithMe.session.ConnectionState
import com.jetbrains.rd.platform.codeWithMe.buffered.frame.Frame
import com.jetbrains.rd.platform.codeWithMe.logging.ClientIdentity
import com.jetbrains.rd.platform.codeWithMe.session.client.settings.ClientSettings
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import java.net.URI
import java.security.cert.X509Certificate
import org.jetbrains.annotations.ApiStatus

interface ClientSession : ChannelHandle {
  /**
   * Connection state is published as a read-only reactive view, so callers can observe changes but
   * not set it.
   */
  val isReady: Boolean
  val stateView: IPropertyView<ConnectionState>
  val lifetime: Lifetime

  /**
   * Suspending, so connecting runs inside a coroutine.
   */
  suspend fun connect()
  fun reset()

  fun send(frame: Frame)
  /**
   * Suspends until a frame arrives, and the nullable result lets it return no frame.
   */
  suspend fun receive(): Frame?
  fun onMessage(lifetime: Lifetime, handler: (Frame) -> Unit)
  fun onError(lifetime: Lifetime, handler: (t: Throwable) -> Unit)
  fun flush()

  val serverUri: URI?
  val isSecure: Boolean
  val identity: ClientIdentity
  val isTrusted: Boolean
  val certificates: List<X509Certificate>
  val settings: ClientSettings

  val port: Int
  val timeout: Int

  /**
   * Internal API, not meant for general callers.
   */
  @ApiStatus.Internal
  fun setHeartbeatDelay(delay: Long)

  @ApiStatus.Internal
  fun setActive(state: Boolean)
}
