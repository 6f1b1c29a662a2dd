package com.jetbrains.rd.platform.codeWithMe.network.turn

import com.intellij.openapi.diagnostic.Logger

private val logger = Logger.getInstance(TurnDatagramSocketWrapper::class.java)

/**
 * The relayed side of a TURN allocation as a datagram socket: datagrams to a peer go to the TURN server in ChannelData
 * messages on the channel bound to that peer, and ChannelData messages from the server are handed on as datagrams
 * from the peer bound to their channel.
 */
class TurnDatagramSocketWrapper(
  lifetime: com.jetbrains.rd.util.lifetime.Lifetime,
  private val server: java.net.InetSocketAddress,
  private val socket: com.jetbrains.rd.platform.codeWithMe.network.IDatagramSocketWrapper,
) : com.jetbrains.rd.platform.codeWithMe.network.IDatagramSocketWrapper {
  private val channels = java.util.concurrent.ConcurrentHashMap<java.net.InetSocketAddress, Int>()
  private val peers = java.util.concurrent.ConcurrentHashMap<Int, java.net.InetSocketAddress>()
  private val byAddress = java.util.concurrent.ConcurrentHashMap<java.net.InetSocketAddress, java.util.concurrent.CopyOnWriteArrayList<(ByteArray) -> Unit>>()
  private val remaining = java.util.concurrent.CopyOnWriteArrayList<(java.net.InetSocketAddress, ByteArray) -> Unit>()

  /** What the server sends that is not ChannelData (its answers to requests). */
  val controlMessages = com.jetbrains.rd.util.reactive.Signal<ByteArray>()

  override val localAddress: java.net.InetSocketAddress? get() = socket.localAddress

  init {
    socket.adviseOnSpecificAddressPackets(lifetime, server) { datagram -> receive(datagram) }
  }

  fun bindChannel(peer: java.net.InetSocketAddress, channel: Int) {
    channels[peer] = channel
    peers[channel] = peer
  }

  fun unbindChannel(peer: java.net.InetSocketAddress): Int? = channels.remove(peer)?.also { peers.remove(it) }

  /** Sends a message of the TURN protocol itself to the server. */
  fun sendToServer(data: ByteArray) = socket.send(data, server)

  override fun send(data: ByteArray, address: java.net.InetSocketAddress) {
    val channel = channels[address] ?: throw java.io.IOException("No TURN channel is bound to $address")
    val message = java.nio.ByteBuffer.allocate(4 + data.size + (4 - data.size % 4) % 4)
    message.putShort(channel.toShort()).putShort(data.size.toShort()).put(data)
    socket.send(message.array(), server)
  }

  override fun adviseOnSpecificAddressPackets(lifetime: com.jetbrains.rd.util.lifetime.Lifetime, address: java.net.InetSocketAddress, handler: (ByteArray) -> Unit) {
    val handlers = byAddress.computeIfAbsent(address) { java.util.concurrent.CopyOnWriteArrayList() }
    handlers += handler
    lifetime.onTermination { handlers.remove(handler) }
  }

  override fun adviseOnRemainingPackets(lifetime: com.jetbrains.rd.util.lifetime.Lifetime, handler: (java.net.InetSocketAddress, ByteArray) -> Unit) {
    remaining += handler
    lifetime.onTermination { remaining.remove(handler) }
  }

  private fun receive(datagram: ByteArray) {
    // ChannelData messages start with a channel number in 0x4000..0x7FFF; TURN/STUN messages start with 0b00.
    if (datagram.size < 4 || (datagram[0].toInt() and 0xC0) != 0x40) {
      controlMessages.fire(datagram)
      return
    }
    val buffer = java.nio.ByteBuffer.wrap(datagram)
    val channel = buffer.short.toInt() and 0xFFFF
    val length = buffer.short.toInt() and 0xFFFF
    val peer = peers[channel]
    if (peer == null || length > buffer.remaining()) {
      logger.warn("ChannelData on unbound channel $channel or of bad length $length")
      return
    }
    val data = datagram.copyOfRange(4, 4 + length)
    val handlers = byAddress[peer]
    if (!handlers.isNullOrEmpty()) handlers.forEach { it(data) } else remaining.forEach { it(peer, data) }
  }
}
