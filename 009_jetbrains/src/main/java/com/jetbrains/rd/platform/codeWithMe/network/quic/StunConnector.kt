/*
 * Finds the externally visible UDP address of a socket by sending STUN Binding Requests and
 * reading the mapped address from the replies. For each server, maintainStunServerConnection
 * starts a daemon thread that registers a reply handler on the socket and then pings the server
 * every pingDelay until its lifetime ends or the thread is interrupted. Each reply goes through
 * addStunPacketsHandler, which completes a future with the mapped address. getStunnedAddress runs
 * one such thread per server under a shared nested lifetime, takes whichever address arrives first
 * within the timeout, and ends the nested lifetime to stop all threads. Log texts come from a
 * string table that decryptString decodes on first use and caches.
 */
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.util.text.Formats
import com.jetbrains.rd.platform.codeWithMe.network.IDatagramSocketWrapper
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import de.javawi.jstun.attribute.ChangeRequest
import de.javawi.jstun.attribute.MappedAddress
import de.javawi.jstun.attribute.MessageAttributeInterface
import de.javawi.jstun.header.MessageHeader
import de.javawi.jstun.header.MessageHeaderInterface
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.time.withTimeout
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread

object StunConnector {
  fun maintainStunServerConnection(lifetime: Lifetime,
                                   socket: IDatagramSocketWrapper,
                                   stunTurnUrl: StunTurnUrl,
                                   pingDelay: Duration = Duration.ofSeconds(1),
  ): CompletableFuture<InetSocketAddress> {
    val result = CompletableFuture<InetSocketAddress>()

    // The socket's local address goes into the thread name so that threads for different sockets
    // can be told apart in dumps and logs.
    val threadName = "${decryptString(4, 0xA8E2)}${socket.localAddress}"

    val thread = thread(isDaemon = true, name = threadName) {
      try {
        logger.info("${decryptString(10, 0x4A4E)}$stunTurnUrl")
        // The DNS lookup runs on the worker thread, so a slow resolver never blocks the caller. A
        // lookup failure lands in the generic Throwable catch, and the result future stays
        // incomplete.
        val stunAddress = InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)

        // The lifetime is checked again after the lookup because it may have ended while
        // resolution was blocking.
        if (lifetime.isNotAlive) {
          logger.debug("$threadName${decryptString(11, 0x7644)}")
          return@thread
        }

        // The handler is registered before the first send so that a fast reply is not missed. It
        // fires on every reply, but only the first complete call sets the future and later calls
        // are ignored.
        addStunPacketsHandler(lifetime, socket, stunTurnUrl) { inetAddress ->
          result.complete(inetAddress)
        }

        // The request bytes are built once and resent unchanged on every ping.
        val packet = MessageHeader(MessageHeaderInterface.MessageHeaderType.BindingRequest).apply {
          addMessageAttribute(ChangeRequest())
        }.bytes

        // The loop keeps sending after the address is known, so the requests also serve as
        // keep-alives for the socket's mapping.
        while (lifetime.isAlive && !Thread.interrupted()) {
          if (logger.isTraceEnabled) {
            logger.trace("${decryptString(12, 0x826B)}${stunTurnUrl.protocol.name}${decryptString(13, 0x2A66)}${socket.localAddress}${decryptString(14, 0xD4CE)}$stunAddress")
          }
          // A failed send is only logged, and the loop retries after the next delay.
          try {
            socket.send(packet, stunAddress)
          }
          catch (t: Throwable) {
            logger.debug("${decryptString(15, 0x6CF5)}${stunTurnUrl.protocol.name}${decryptString(16, 0x567E)}${socket.localAddress}${decryptString(17, 0x12C0)}$stunAddress${decryptString(18, 0xBFB7)}${t.message}", t)
          }
          // If the thread is interrupted during the sleep, sleep throws InterruptedException,
          // which the outer catch handles.
          Thread.sleep(pingDelay.toMillis())
        }
      }
      catch (t: InterruptedException) {
        if (logger.isTraceEnabled) {
          logger.trace("$threadName${decryptString(19, 0xD41C)}")
        }
      }
      catch (t: Throwable) {
        logger.error("$threadName${decryptString(20, 0x421F)}${t.message}", t)
      }
    }

    // Termination joins the worker thread, which exits once its loop sees the dead lifetime or an
    // interrupt.
    lifetime.onTermination {
      ThreadUtil.gracefullyJoinThread(thread)
    }
    return result
  }

  /**
   * Tries to resolve externally visible address by STUN. May try to query multiple servers.
   */
  suspend fun getStunnedAddress(lifetime: Lifetime,
                                servers: List<StunTurnUrl>,
                                socket: IDatagramSocketWrapper,
                                timeout: Duration = Duration.ofSeconds(4)
  ): InetSocketAddress? {
    val firstRespondedServerFuture = CompletableFuture<InetSocketAddress?>()

    val getStunnedAddressStartTime = System.currentTimeMillis()
    // All server threads and their handlers share this child lifetime, so a single terminate in
    // finally stops every one of them.
    val nested = lifetime.createNested()
    try {
      val nestedLifetime = nested.lifetime
      servers.map { stunServer ->
        logger.debug { "${decryptString(5, 0x3E89)}$stunServer" }
        // The first server to answer wins, because complete on firstRespondedServerFuture only
        // takes effect once.
        maintainStunServerConnection(nestedLifetime, socket, stunServer).whenComplete { stunnedAddress, throwable ->
          if (logger.isTraceEnabled) {
            logger.trace("${decryptString(21, 0xD527)}$stunnedAddress")
          }
          if (throwable != null) {
            logger.error("${decryptString(22, 0x4B28)}$stunServer", throwable)
            return@whenComplete
          }
          logger.info("${decryptString(23, 0xD13B)}$stunnedAddress${decryptString(24, 0xE6CB)}$stunServer${decryptString(25, 0x1CDB)}${System.currentTimeMillis() - getStunnedAddressStartTime}${decryptString(26, 0x9BAD)}")
          firstRespondedServerFuture.complete(stunnedAddress)
        }
      }.toTypedArray<CompletableFuture<*>>().let {
        // allOf fails as soon as any per-server future fails. Completing with null then lets await
        // return early instead of waiting for the timeout; if an address was already set, this
        // null is ignored.
        CompletableFuture.allOf(*it)
      }.whenComplete { _, throwable ->
        if (throwable != null) {
          firstRespondedServerFuture.complete(null)
        }
      }

      val stunnedAddress = try {
        // When no server answers within timeout, for example 4 seconds, withTimeout throws
        // TimeoutCancellationException, which becomes a null result.
        withTimeout(timeout) {
          firstRespondedServerFuture.await()
        }
      }
      catch (e: TimeoutCancellationException) {
        logger.info("${decryptString(6, 0x2A3B)}${Formats.formatDuration(timeout)}")
        null
      }

      if (stunnedAddress == null) {
        logger.info("${decryptString(7, 0xFDA0)}$servers")
      }

      return stunnedAddress
    }
    finally {
      // Runs on success, on timeout and on coroutine cancellation, so the per-server threads are
      // always stopped.
      nested.terminate()
    }
  }

  private fun addStunPacketsHandler(lifetime: Lifetime,
                                    socketWrapper: IDatagramSocketWrapper,
                                    stunTurnUrl: StunTurnUrl,
                                    handler: (externalAddress: InetSocketAddress) -> Unit) {

    val stunAddress = InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)
    // Each handler captures its own flag, so every server logs its mapped address at info level
    // once and at trace level after that.
    var loggedMappedAddress = false

    // Only packets coming from the resolved server address reach this callback.
    socketWrapper.adviseOnSpecificAddressPackets(lifetime, stunAddress) { packetBytes ->
      val messageHeader = MessageHeader(MessageHeaderInterface.MessageHeaderType.BindingResponse)
      try {
        // A reply that cannot be parsed is logged and dropped, and the handler keeps listening.
        messageHeader.parseAttributes(packetBytes)
      }
      catch (e: Throwable) {
        logger.warn("${decryptString(28, 0xA776)}${stunTurnUrl.protocol.name}${decryptString(29, 0x19DD)}${stunTurnUrl.host}${decryptString(20, 0x421F)}${e.message}", e)
        return@adviseOnSpecificAddressPackets
      }

      val mappedAddressAttribute = messageHeader.getMessageAttribute(MessageAttributeInterface.MessageAttributeType.MappedAddress) as MappedAddress
      val mappedStunAddress = InetSocketAddress(mappedAddressAttribute.address.inetAddress, mappedAddressAttribute.port)

      if (loggedMappedAddress) {
        // Avoid spamming the logs with the same line during keep-alives
        if (logger.isTraceEnabled) {
          logger.trace("${decryptString(31, 0x04DC)}${stunTurnUrl.protocol.name}${decryptString(32, 0x69C3)}$mappedStunAddress")
        }
      }
      else {
        logger.info("${decryptString(33, 0x2DC0)}${stunTurnUrl.protocol.name}${decryptString(34, 0xB4C0)}$mappedStunAddress")
        loggedMappedAddress = true
      }
      // The handler is called on every reply, keep-alives included.
      handler(mappedStunAddress)
    }
  }

  // Per-position masks applied while unpacking the encoded string table
  private val CHUNK_MASKS = intArrayOf(62, 53, 106, 78, 61, 18, 17)

  // Encoded string table; entries are decoded on first use by decryptString
  private val encryptedStrings: Array<String?> = decodeStringTable()

  /**
   * This cache is filled lazily by decryptString, one slot per table index, so each entry is
   * decoded at most once.
   */
  private val decryptedStrings = arrayOfNulls<String>(36)

  private val STRING_KEY_PERMUTATION = intArrayOf(
    235, 238, 166, 148, 225, 99, 98, 105, 184, 244,
    64, 134, 87, 57, 175, 25, 129, 164, 191, 193,
    109, 171, 196, 133, 180, 5, 89, 189, 221, 86,
    213, 211, 61, 43, 220, 94, 81, 149, 227, 249,
    2, 34, 165, 173, 137, 182, 178, 205, 63, 28,
    69, 179, 200, 239, 68, 183, 80, 250, 100, 44,
    101, 167, 11, 237, 246, 106, 47, 206, 186, 161,
    174, 203, 139, 3, 32, 226, 218, 12, 195, 115,
    38, 76, 65, 253, 0, 223, 51, 215, 130, 252,
    40, 156, 146, 228, 50, 88, 127, 75, 232, 37,
    91, 170, 181, 73, 231, 7, 41, 159, 245, 77,
    118, 70, 93, 114, 33, 242, 212, 53, 151, 142,
    160, 255, 176, 222, 24, 126, 248, 17, 247, 172,
    71, 107, 145, 194, 96, 10, 4, 125, 22, 147,
    201, 79, 13, 16, 56, 83, 217, 128, 30, 58,
    163, 1, 210, 131, 35, 6, 233, 241, 113, 177,
    188, 141, 162, 158, 95, 254, 39, 157, 136, 90,
    19, 197, 230, 103, 45, 104, 67, 234, 49, 122,
    18, 66, 155, 185, 190, 14, 48, 9, 85, 209,
    144, 154, 84, 168, 236, 150, 224, 46, 15, 23,
    20, 31, 72, 116, 138, 26, 97, 121, 202, 54,
    214, 55, 92, 112, 29, 152, 59, 140, 132, 198,
    192, 52, 102, 21, 123, 120, 108, 199, 110, 153,
    169, 27, 74, 243, 111, 219, 60, 36, 216, 251,
    62, 124, 119, 143, 135, 82, 78, 42, 204, 8,
    207, 208, 187, 229, 117, 240,
  )

  /**
   * This runs from the initializer of encryptedStrings, so CHUNK_MASKS must stay declared above
   * it; properties declared later are still unset while it runs.
   */
  private fun decodeStringTable(): Array<String?> {
    val table = arrayOfNulls<String>(36)
    // The first pass fills entries from index 0 and returns the next free index, where the second
    // pass continues.
    val count = decodeChunks("", 8, 49, table, 0)
    decodeChunks("", 9, 87, table, count)
    return table
  }

  // Splits a length-prefixed blob into chunks and unmasks each one into the table
  private fun decodeChunks(blob: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
    var count = start
    var chunkLength = firstLength
    var position = 0
    while (true) {
      val chars = blob.substring(position, position + chunkLength).toCharArray()
      for (j in chars.indices) {
        // Each character is XORed with the key combined with a mask that cycles every seven
        // positions. For example, position 9 uses CHUNK_MASKS[2].
        chars[j] = (chars[j].code xor (key xor CHUNK_MASKS[j % 7])).toChar()
      }
      table[count++] = String(chars).intern()
      position += chunkLength
      if (position >= blob.length) {
        return count
      }
      // After a chunk, the next character holds the length of the following chunk, and the
      // position then moves past it.
      chunkLength = blob[position].code
      position++
    }
  }

  private fun decryptString(index: Int, key: Int): String {
    decryptedStrings[index]?.let { return it }
    val chars = encryptedStrings[index]!!.toCharArray()
    // The low byte of the first character selects a seed from the 256-entry permutation.
    val seed = STRING_KEY_PERMUTATION[chars[0].code and 0xff]
    // The low key byte minus the seed, wrapped into 0..255, starts the key for even positions. For
    // example, 10 minus 20 gives -10, which becomes 246.
    var evenKey = (key and 0xff) - seed
    if (evenKey < 0) {
      evenKey += 256
    }
    // The key's second byte minus the same seed, wrapped the same way, starts the key for odd
    // positions.
    var oddKey = ((key and 0xffff) ushr 8) - seed
    if (oddKey < 0) {
      oddKey += 256
    }
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor evenKey).toChar()
        // The key is rotated right by 3 bits within a byte and then XORed with the character just
        // decoded. Each later character therefore depends on the plain text before it at the same
        // parity.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
      }
    }
    // The decoded string is interned and stored in the cache, so later calls return it directly at
    // the first check.
    val decrypted = String(chars).intern()
    decryptedStrings[index] = decrypted
    return decrypted
  }

  private val logger = Logger.getInstance(StunConnector::class.java)
}
