/*
 * Keeps one entry per client, each holding that client's wire connection, in a concurrent map that
 * register fills and the getters read. A coroutine launched in the service's scope wakes every
 * half of maxAge and runs EvictOversizedCoroutine with this registry. evictOversizedStatic drops
 * the entries whose wire has been disconnected for longer than maxAge, and does nothing once the
 * lifetime it is given has ended. The registry's own lifetime ends when the scope's Job completes,
 * and the companion hands it and maxAge out to callers.
 */
package com.jetbrains.rd.platform.codeWithMe.lifetimes

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.platform.codeWithMe.network.transport.info.TransportInfo
import com.jetbrains.rd.platform.codeWithMe.session.ConnectingState
import com.jetbrains.rd.platform.codeWithMe.session.ConnectionState
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.Property
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The wires of the clients connected to this application, by client. Entries whose wire has been disconnected for
 * longer than the maximum age are evicted.
 */
@Service
class ClientWireRegistry(scope: CoroutineScope) {
  private val lifetime: LifetimeDefinition = LifetimeDefinition()
  private val maxAge: Duration = 10.minutes
  private val entries = ConcurrentHashMap<ClientId, Entry>()

  init {
    // If the scope's context has no Job, nothing terminates the lifetime.
    scope.coroutineContext[kotlinx.coroutines.Job]?.invokeOnCompletion { lifetime.terminate() }
    scope.launch {
      while (isActive) {
        // The loop waits before it runs, so the first run comes 5 minutes after start, not at
        // once.
        delay(maxAge / 2)
        EvictOversizedCoroutine(this@ClientWireRegistry).invoke(this)
      }
    }
  }

  /**
   * A second register for the same client replaces the earlier entry in the map.
   */
  fun register(clientId: ClientId, connection: WireConnection): Entry =
    Entry(clientId, WireSession(connection)).also { entries[clientId] = it }

  fun getEntry(clientId: ClientId): Entry? = entries[clientId]

  /**
   * A live view of the map's values, so it reflects later registrations and evictions.
   */
  fun getAllEntries(): Collection<Entry> = entries.values

  fun getTransportInfo(clientId: ClientId): TransportInfo? = entries[clientId]?.session?.connection?.getTransportInfo()

  class Entry(val clientId: ClientId, val session: WireSession)

  class WireSession(val connection: WireConnection)

  /** A client's wire: its state, whether it is connected, its transport and the pings measured over it. */
  class WireConnection {
    val connectionState: Property<ConnectionState> = Property(ConnectingState)
    val connected: Property<Boolean> = Property(false)
    val directPing: Property<Int> = Property(0)
    val uiPing: Property<Int> = Property(0)

    @Volatile
    private var transportInfo: TransportInfo? = null

    @Volatile
    var disconnectedSince: Long = System.currentTimeMillis()

    init {
      // Restamped each time connected becomes false. The stamp goes stale while the wire is
      // connected, which eviction ignores because it checks connected first.
      connected.advise(Lifetime.Eternal) { if (!it) disconnectedSince = System.currentTimeMillis() }
    }

    fun getTransportInfo(): TransportInfo? = transportInfo

    fun setTransportInfo(info: TransportInfo?) {
      transportInfo = info
    }
  }

  companion object {
    fun getInstance(): ClientWireRegistry = service()

    fun lifetimeOf(registry: ClientWireRegistry): Lifetime = registry.lifetime

    fun maxAgeOf(registry: ClientWireRegistry): Duration = registry.maxAge

    /** Removes the entries whose wire has been disconnected for longer than [maxAge], while [lifetime] lasts. */
    fun evictOversizedStatic(registry: ClientWireRegistry, lifetime: Lifetime, maxAge: Duration) {
      lifetime.executeIfAlive {
        val now = System.currentTimeMillis()
        registry.entries.entries.removeIf { (clientId, entry) ->
          val connection = entry.session.connection
          // The comparison is strictly greater. With maxAge at 10 minutes, a wire disconnected 600
          // 000 ms ago stays and one disconnected 600 001 ms ago goes.
          val evict = !connection.connected.value && now - connection.disconnectedSince > maxAge.inWholeMilliseconds
          if (evict) logger.info("Evicting the wire of $clientId")
          evict
        }
      }
    }
  }
}
