/*
 * Binds one UDP socket at construction and starts a daemon thread that receives datagrams until
 * the socket fails or the lifetime ends. Each datagram goes to every handler registered for its
 * sender's address or, when there is none, to every catch-all handler. Each registration ends with
 * the lifetime passed alongside it. Ending the wrapper's own lifetime closes the socket, which
 * breaks the blocking receive, and then joins the reader thread.
 */
package com.jetbrains.rd.platform.codeWithMe.network

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** A UDP socket bound to [bindAddress] (any port by default), closed with [lifetime]; a thread reads its datagrams. */
class DatagramSocketWrapper(
  private val lifetime: Lifetime,
  bindAddress: InetSocketAddress = InetSocketAddress(0),
) : IDatagramSocketWrapper {
  private val socket = DatagramSocket(bindAddress)
  /**
   * Copy-on-write lists let the reader thread iterate while registrations add and remove handlers.
   * An address's list stays in the map after it becomes empty.
   */
  private val byAddress = ConcurrentHashMap<InetSocketAddress, CopyOnWriteArrayList<(ByteArray) -> Unit>>()
  private val remaining = CopyOnWriteArrayList<(InetSocketAddress, ByteArray) -> Unit>()

  override val localAddress: InetSocketAddress? get() = socket.localSocketAddress as? InetSocketAddress

  init {
    val reader = thread(isDaemon = true, name = "Datagram socket $localAddress") { readLoop() }
    lifetime.onTermination {
      socket.close()
      ThreadUtil.gracefullyJoinThread(reader)
    }
  }

  override fun send(data: ByteArray, address: InetSocketAddress) {
    socket.send(DatagramPacket(data, data.size, address))
  }

  override fun adviseOnSpecificAddressPackets(lifetime: Lifetime, address: InetSocketAddress, handler: (ByteArray) -> Unit) {
    val handlers = byAddress.computeIfAbsent(address) { CopyOnWriteArrayList() }
    handlers += handler
    lifetime.onTermination { handlers.remove(handler) }
  }

  override fun adviseOnRemainingPackets(lifetime: Lifetime, handler: (InetSocketAddress, ByteArray) -> Unit) {
    remaining += handler
    lifetime.onTermination { remaining.remove(handler) }
  }

  private fun readLoop() {
    // 64 KiB holds any UDP payload, so no datagram is cut.
    val buffer = ByteArray(65536)
    while (lifetime.isAlive) {
      // A fresh packet is made on each pass because receive shrinks the packet's length to the
      // last datagram.
      val packet = DatagramPacket(buffer, buffer.size)
      try {
        socket.receive(packet)
      }
      catch (e: SocketException) {
        break
      }
      val from = packet.socketAddress as InetSocketAddress
      // The bytes are copied because the next receive reuses the buffer.
      val bytes = packet.data.copyOfRange(packet.offset, packet.offset + packet.length)
      try {
        val handlers = byAddress[from]
        // Specific handlers take a datagram exclusively. An empty list counts as none, so the
        // catch-all handlers get it.
        if (!handlers.isNullOrEmpty()) handlers.forEach { it(bytes) } else remaining.forEach { it(from, bytes) }
      }
      catch (t: Throwable) {
        // A handler that throws skips the handlers after it for this datagram, but the loop goes
        // on.
        logger<DatagramSocketWrapper>().error("Datagram from $from: ${t.message}", t)
      }
    }
  }
}
