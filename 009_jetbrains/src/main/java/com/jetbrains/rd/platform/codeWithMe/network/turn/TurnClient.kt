/*
 * Talks STUN/TURN to one server through a socket wrapper. Each response is matched to its request
 * by the hex form of the transaction id, through a map of pending futures. Requests go through
 * request, which resends once with long-term credentials when the server answers UNAUTHORIZED or
 * STALE_NONCE, and throws TurnError on any error that remains. checkAndAllocate makes the
 * allocation on first use, then binds a fresh channel number for each peer, on the server and in
 * the socket.
 */
package com.jetbrains.rd.platform.codeWithMe.network.turn

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.network.DatagramSocketWrapper
import com.jetbrains.rd.util.lifetime.Lifetime
import java.net.InetSocketAddress
import java.util.HexFormat
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import org.ice4j.TransportAddress
import org.ice4j.Transport
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.ErrorCodeAttribute
import org.ice4j.attribute.NonceAttribute
import org.ice4j.attribute.RealmAttribute
import org.ice4j.attribute.XorRelayedAddressAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.message.Request
import org.ice4j.security.LongTermCredential
import org.ice4j.security.LongTermCredentialSession
import org.ice4j.stack.StunStack
import org.ice4j.stack.TransactionID

private val logger = logger<TurnClient>()

/**
 * A client of a TURN server at [server] (long-term credentials [username]/[password]): it holds one relayed allocation,
 * and a channel to each peer it is asked for. [socket] is the relayed side: datagrams to and from those peers.
 */
class TurnClient(
  lifetime: Lifetime,
  private val server: InetSocketAddress,
  private val username: String,
  private val password: String,
) {
  class AllocationInfo(val relayedAddress: InetSocketAddress)

  // Encodes the requests and holds the credential session. It is shut down when the lifetime ends.
  private val stunStack = StunStack().also { stack -> lifetime.onTermination { stack.shutDown() } }
  private val pending = ConcurrentHashMap<String, CompletableFuture<Message>>()
  // Channel numbers are never handed back, so the client can bind at most 16384 channels in its
  // life, failed binds included.
  private val nextChannel = AtomicInteger(MIN_CHANNEL)
  private var session: LongTermCredentialSession? = null
  private var allocation: AllocationInfo? = null

  val socket: TurnDatagramSocketWrapper = TurnDatagramSocketWrapper(lifetime, server, DatagramSocketWrapper(lifetime))

  init {
    // Messages that do not decode are logged and dropped. A response whose id is no longer
    // pending, as after a timeout, is ignored.
    socket.controlMessages.advise(lifetime) { datagram ->
      val message = try {
        Message.decode(datagram, 0, datagram.size)
      }
      catch (e: Exception) {
        logger.warn("Bad TURN message from $server: ${e.message}")
        return@advise
      }
      pending.remove(HexFormat.of().formatHex(message.transactionID))?.complete(message)
    }
  }

  /** Makes the allocation if there is none yet, and binds a channel to the peer at [mappedAddress]. */
  suspend fun checkAndAllocate(mappedAddress: InetSocketAddress): AllocationInfo {
    // The allocation is kept for later calls, so only the first call pays for it.
    val info = allocation ?: allocate().also { allocation = it }
    val channel = nextChannel.getAndIncrement()
    // The number is taken before the check, so every call past the range also fails.
    if (channel > MAX_CHANNEL) throw TurnError("No TURN channel is left for $mappedAddress")
    val peer = TransportAddress(mappedAddress, Transport.UDP)
    request { MessageFactory.createChannelBindRequest(channel.toChar(), peer, it) }
    // The channel is bound in the socket only after the server accepted the bind, since request
    // throws otherwise.
    socket.bindChannel(mappedAddress, channel)
    logger.info("TURN channel $channel is bound to $mappedAddress on ${info.relayedAddress}")
    return info
  }

  /** Stops relaying the datagrams of [peer]; the server lets the binding expire. */
  fun destroyChannel(peer: InetSocketAddress) {
    socket.unbindChannel(peer)
  }

  private suspend fun allocate(): AllocationInfo {
    val response = request { MessageFactory.createAllocateRequest(UDP, false) }
    // The relayed address is XOR-encoded with the transaction id, which is why getAddress needs
    // the id.
    val relayed = response.getAttribute(Attribute.XOR_RELAYED_ADDRESS) as? XorRelayedAddressAttribute
      ?: throw TurnError("TURN server $server answered the allocation without a relayed address")
    return AllocationInfo(relayed.getAddress(response.transactionID))
  }

  /** Sends the request [create] makes for a new transaction id, signed once the server has named its realm. */
  private suspend fun request(create: (ByteArray) -> Request): Message {
    var response = send(create)
    val error = response.getAttribute(Attribute.ERROR_CODE) as? ErrorCodeAttribute
    if (error != null && (error.errorCode == ErrorCodeAttribute.UNAUTHORIZED || error.errorCode == ErrorCodeAttribute.STALE_NONCE)) {
      val realm = (response.getAttribute(Attribute.REALM) as? RealmAttribute)?.realm
      val nonce = (response.getAttribute(Attribute.NONCE) as? NonceAttribute)?.nonce
      if (realm == null || nonce == null) throw TurnError("TURN server $server refused without a realm and nonce")
      // The old session is unregistered first, so the stack never holds two authorities for this
      // client.
      session?.let { stunStack.credentialsManager.unregisterAuthority(it) }
      session = LongTermCredentialSession(LongTermCredential(username, password), realm).also {
        it.setNonce(nonce)
        stunStack.credentialsManager.registerAuthority(it)
      }
      // The request is resent only once. A second refusal falls through to the error check below.
      response = send(create)
    }
    val failure = response.getAttribute(Attribute.ERROR_CODE) as? ErrorCodeAttribute
    if (failure != null || !Message.isSuccessResponseType(response.messageType)) {
      throw TurnError("TURN server $server refused the request: ${failure?.errorCode?.code} ${failure?.reasonPhrase}")
    }
    return response
  }

  private suspend fun send(create: (ByteArray) -> Request): Message {
    val id = TransactionID.createNewTransactionID().bytes
    // The id is set again so the encoded id matches the pending key.
    val request = create(id).apply { setTransactionID(id) }
    session?.addAttributes(request)
    // After 5 seconds without a response, the future fails with a timeout, which is reported as
    // TurnError.
    val future = CompletableFuture<Message>().orTimeout(RESPONSE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
    val key = HexFormat.of().formatHex(id)
    pending[key] = future
    try {
      socket.sendToServer(request.encode(stunStack))
      return awaitResponse(future)
    }
    catch (e: TimeoutException) {
      throw TurnError("TURN server $server did not answer", e)
    }
    finally {
      // Removed on every path, so a late response finds nothing to complete.
      pending.remove(key)
    }
  }

  private companion object {
    /**
     * The protocol number of UDP, requested as the relay's transport.
     */
    const val UDP: Byte = 17
    /**
     * The range of channel numbers that TURN allows.
     */
    const val MIN_CHANNEL = 0x4000
    const val MAX_CHANNEL = 0x7FFF
    const val RESPONSE_TIMEOUT_SECONDS = 5L
  }
}
