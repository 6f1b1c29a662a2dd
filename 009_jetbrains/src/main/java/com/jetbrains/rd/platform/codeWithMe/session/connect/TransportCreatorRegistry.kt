package com.jetbrains.rd.platform.codeWithMe.session.connect

import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.ConnectException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch

/**
 * The ways of reaching the other side. [connect] asks each connector at once, in one attempt each; the first transport
 * that comes up wins, and it is kept under its tag until the next one replaces it.
 */
internal class TransportCreatorRegistry(private val connectors: List<Connector>) {
  private val transports = ConcurrentHashMap<String, Transport>()

  /** The transport of the first connector that reaches the other side; fails if none does. */
  suspend fun connect(scope: CoroutineScope, lifetime: Lifetime, tag: String, clientId: String): Transport {
    val future = CompletableFuture<Transport>()
    val counter = AtomicInteger(connectors.size)
    if (connectors.isEmpty()) future.completeExceptionally(ConnectException("$tag: no way to reach $clientId"))
    connectors.forEachIndexed { attempt, connector ->
      scope.launch {
        try {
          ConnectAttempt(connector, lifetime.createNested(), tag, attempt, this@TransportCreatorRegistry, future, counter, clientId).run()
        }
        catch (t: Throwable) {
          future.completeExceptionally(t)
        }
      }
    }
    return future.await()
  }

  companion object {
    /** Releases the transport kept under [tag] before, and keeps [transport] there. */
    fun closeTransportOf(registry: TransportCreatorRegistry, tag: String, transport: Transport) {
      val previous = registry.transports.put(tag, transport)
      if (previous != null && previous !== transport) previous.resources().release()
    }

    /** Whether [transport] is still the one kept under [tag] and still open. */
    fun awaitTransportAlive(registry: TransportCreatorRegistry, tag: String, transport: Transport): Boolean =
      registry.transports[tag] === transport && transport.resources().isAlive

    /** Counts an attempt as finished; when the last one finishes with no transport, the connection fails. */
    fun notifyCreatorFinished(
      counter: AtomicInteger,
      registry: TransportCreatorRegistry,
      future: CompletableFuture<Transport>,
      clientId: String,
      attempt: Int,
      tag: String,
      connector: Connector,
    ) {
      Logs.logger().info("$tag: attempt $attempt (${connector.name}) finished")
      if (counter.decrementAndGet() == 0) {
        future.completeExceptionally(ConnectException("$tag: no way reached $clientId (${registry.connectors.size} tried)"))
      }
    }
  }
}
