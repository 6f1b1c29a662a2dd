/*
 * Keeps a thin-client session connected by reacting to each ConnectionSettings value from a
 * StateFlow. For each value, reconnect opens a fresh lifetime, and connect obtains a transport and
 * passes it to Z.Y with the client id and session options. On the R outcome the session is bound
 * to the transport, and a reconnection is reported to the usage statistics with the elapsed time.
 * Log and error texts come from the companion's string table, which decrypt decodes on demand and
 * caches per index.
 */
package com.jetbrains.thinclient.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.Y.E.Z
import com.jetbrains.rd.platform.codeWithMe.Y.n.E.h
import com.jetbrains.rd.platform.codeWithMe.Y.p
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.threading.coroutines.nextValue
import com.jetbrains.thinclient.connection.exceptions.ConnectionException
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class ThinClientConnection private constructor(
  val connectResult: ConnectResult,
) {
  /**
   * Each lifetime handed out by next() is nested in connectResult.lifetime, so ending the
   * connection's lifetime also ends the current attempt's.
   */
  private val reconnectionLifetimes = SequentialLifetimes(connectResult.lifetime)
  private val session = connectResult.session
  private val sessionId: String = connectResult.session.Y()
  private val clientId: ClientId = connectResult.session.Y()
  private val statisticsId = connectResult.statistics.id

  // Always writes to LOG, prefixed with the session id.
  private fun logWithName(
    logger: Logger,
    message: String,
    cause: Throwable? = null,
  ) {
    // The message is assembled as table string, sessionId, table string, message, and the optional
    // cause is passed through to the logger.
    LOG.info(
      decrypt(-1245040850, -1245050502, 56168337268355L.toInt()) + sessionId +
      decrypt(-1245040849, 1245051521, 56168337268355L.toInt()) + message,
      cause,
    )
  }

  private suspend fun connect(
    transportLifetime: Lifetime,
    connectionSettings: ConnectionSettings,
  ) {
    // Every decrypt call in connect uses this seed, and each call's first argument is xored with
    // it to pick a table slot, so changing the seed changes which strings are chosen.
    val stringSeed = 43885494614793L.toInt()
    val transportSelector = h(transportLifetime)
    val transports = TransportConnector.connect(transportLifetime, connectionSettings, DefaultTransportHandler)
    transportSelector.Y(transports.Y())
    logWithName(LOG, decrypt(-481211738, 481223602, stringSeed))

    val transport = transportSelector.Y(transportLifetime)
    LOG.info(
      decrypt(-481211737, 481206860, stringSeed) + sessionId +
      decrypt(-481211744, 481205262, stringSeed) + transport.name
    )

    val result = Z.Y(clientId, ClientContext.current().sessionOptions, transport)
    when (result) {
      is com.jetbrains.rd.platform.codeWithMe.Y.E.t ->
        throw ConnectionException(session.name + decrypt(-481211743, -481218666, stringSeed))
      is com.jetbrains.rd.platform.codeWithMe.Y.E.R -> {
        LOG.info(session.Y() + decrypt(-481211742, -481211889, stringSeed) + clientId.value)
        logWithName(LOG, decrypt(-481211732, -481229519, stringSeed) + transport.name)
        session.Y(transport)
        logWithName(LOG, decrypt(-481211731, 481226253, stringSeed))
        // Suspends until the session's value is something other than p.G, so session.E() runs only
        // after that change.
        session.Y().nextValue { it != p.G }
      }
      null -> {
        transport.Y().G()
        throw ConnectionException(session.name + decrypt(-481211741, -481214817, stringSeed))
      }
    }

    session.E()
  }

  private suspend fun connectionInfo(
    connectionInfoFlow: StateFlow<ConnectionSettings>,
  ): Nothing = coroutineScope {
    // StateFlow collection never completes, hence the Nothing return type. Values are handled one
    // at a time, so a newer value waits until the running reconnect returns, and values emitted in
    // between may be skipped because StateFlow conflates them.
    connectionInfoFlow.collect { reconnect(it) }
  }

  private suspend fun reconnect(currentConnectionSettings: ConnectionSettings) {
    coroutineScope {
      // Calling next() ends the lifetime from the previous attempt and starts a new one, so
      // transports tied to the older lifetime are not kept alive alongside the new ones.
      val lifetime = reconnectionLifetimes.next()
      val started = TimeSource.Monotonic.markNow()
      connect(lifetime, currentConnectionSettings)
      // Reached only when connect returns normally; if connect throws a ConnectionException,
      // nothing is reported and the exception leaves reconnect.
      reportReconnection(started.elapsedNow())
    }
  }

  private fun reportReconnection(reconnectionDuration: Duration) {
    val protocolPingTracker = connectResult.pingTracker
    // Reports the current direct and UI-thread ping values and the duration in whole milliseconds,
    // so an elapsed time of 1.5 s is reported as 1500.
    CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onReconnectionSucceeded(
      connectResult.statistics.type,
      true,
      statisticsId,
      protocolPingTracker.pingDirect.value,
      protocolPingTracker.pingUiThread.value,
      reconnectionDuration.inWholeMilliseconds,
    )
  }

  companion object {
    // Decodes the encoded string table: two blobs of length-prefixed segments, each XOR-masked.
    private val ENCRYPTED_STRINGS: Array<String?> = run {
      val strings = arrayOfNulls<String>(14)
      var count = 0
      var data = ""
      var dataLength = data.length
      var segmentLength = 39
      var offset = -1
      var key = 108
      var secondPart = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + segmentLength).toCharArray()
        var index = 0
        do {
          // The mask repeats every seven characters and is xored with the current pass's key, so
          // index 8 uses the same mask as index 1.
          val mask = when (index % 7) {
            0 -> 46
            1 -> 67
            2 -> 110
            3 -> 40
            4 -> 73
            5 -> 11
            else -> 89
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        offset += segmentLength
        // When data remains, the character at offset gives the next segment's length, and the next
        // pass's offset++ skips that length character.
        if (offset < dataLength) {
          segmentLength = data[offset].code
          continue
        }
        // After the first blob is used up, the state is reset for a second blob with its own key,
        // and the loop ends once that blob is also exhausted.
        if (secondPart) break
        data = ""
        dataLength = data.length
        segmentLength = 5
        offset = -1
        key = 40
        secondPart = true
      }
      strings
    }

    /**
     * Same size as ENCRYPTED_STRINGS; a slot stays null until decrypt fills it, and after that the
     * slot is returned directly.
     */
    private val DECRYPTED_STRINGS = arrayOfNulls<String>(14)

    private val LOG = Logger.getInstance(Companion::class.java)

    /**
     * The table has 256 entries, so any low byte of a character can index it.
     */
    private val DECRYPTION_TABLE = intArrayOf(
      93, 166, 99, 52, 4, 180, 183, 68, 233, 112,
      44, 229, 170, 31, 228, 35, 1, 213, 220, 206,
      117, 7, 89, 125, 176, 146, 232, 76, 221, 84,
      208, 19, 116, 156, 92, 139, 152, 104, 45, 8,
      121, 253, 79, 199, 11, 100, 63, 191, 110, 65,
      224, 162, 43, 250, 82, 127, 231, 55, 225, 134,
      85, 60, 3, 129, 196, 245, 17, 207, 14, 6,
      216, 113, 137, 217, 136, 0, 214, 50, 194, 32,
      227, 53, 237, 91, 30, 49, 103, 171, 131, 155,
      226, 67, 98, 150, 247, 66, 197, 215, 71, 169,
      198, 97, 77, 184, 41, 15, 168, 2, 119, 28,
      211, 209, 189, 96, 27, 75, 145, 135, 202, 118,
      107, 109, 144, 141, 108, 174, 122, 54, 195, 120,
      24, 47, 81, 172, 205, 173, 151, 192, 58, 241,
      57, 18, 13, 179, 186, 252, 80, 74, 114, 73,
      222, 143, 147, 10, 40, 12, 140, 78, 167, 185,
      204, 102, 203, 218, 20, 22, 38, 219, 138, 153,
      90, 105, 181, 239, 86, 62, 201, 177, 193, 130,
      33, 175, 124, 46, 165, 158, 42, 154, 48, 148,
      123, 111, 101, 26, 251, 94, 255, 254, 72, 223,
      21, 235, 149, 163, 161, 230, 242, 249, 5, 190,
      182, 234, 9, 128, 246, 39, 61, 238, 240, 51,
      159, 248, 34, 157, 25, 187, 126, 59, 210, 29,
      236, 16, 69, 88, 106, 243, 87, 56, 178, 133,
      64, 142, 132, 115, 83, 36, 23, 70, 95, 160,
      200, 164, 188, 37, 244, 212,
    )

    // Lazily decodes and caches an entry of the string table.
    private fun decrypt(id: Int, key: Int, seed: Int): String {
      // The index must fall in 0..13 to address the 14-slot arrays; any other result throws an
      // out-of-bounds error.
      val index = (id xor seed xor 0x71ad) and 0xffff
      if (DECRYPTED_STRINGS[index] == null) {
        val chars = ENCRYPTED_STRINGS[index]!!.toCharArray()
        // The shift is taken from the table using the low byte of the entry's first character.
        val shift = DECRYPTION_TABLE[chars[0].code and 0xff]
        val mixed = key xor seed
        // The low byte of mixed gives the key for even positions and the next byte gives the key
        // for odd positions, each reduced by shift and wrapped into 0..255; for example, a low
        // byte of 0x10 with a shift of 0x20 gives 0xF0.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by three bits within a byte, for example 0x01 becomes 0x20,
            // and then xored with the decoded character, so each character depends on all earlier
            // ones at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        DECRYPTED_STRINGS[index] = String(chars).intern()
      }
      return DECRYPTED_STRINGS[index]!!
    }
  }
}
