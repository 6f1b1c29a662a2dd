/*
 * Opens one transport through a single connector and reports the outcome through a future and a
 * registry that other attempts share. The attempt creates the transport, stamps it with its
 * attempt number and waits for the registry to report it alive. It then tries to complete the
 * shared future. If the transport never appears, dies, loses the race for the future or creation
 * throws, the attempt frees what it made and calls notifyCreatorFinished with the shared counter.
 * Log text is put together from fragments that decodeLiteral unpacks lazily from packed tables and
 * caches.
 */
package com.jetbrains.rd.platform.codeWithMe.session.connect

import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/**
 * One try at building a transport through one connector; the future and counter are shared with
 * other attempts, so only one of them can complete the future.
 */
internal class ConnectAttempt(
  private val connector: Connector,
  private val lifetimeDefinition: LifetimeDefinition,
  private val tag: String,
  private val attempt: Int,
  private val registry: TransportCreatorRegistry,
  private val future: CompletableFuture<Transport>,
  private val counter: AtomicInteger,
  private val clientId: String,
) {
  /**
   * Only the success path skips notifyCreatorFinished: the null, not-alive, lost-race and
   * exception paths each call it.
   */
  suspend fun run() {
    Logs.logger().debug { tag + decodeLiteral(1995147540 - (-12284).toChar().code, -1995147540 - -(-1694).toChar().code, KEY) }
    // The closing debug message differs when no transport was created
    var noTransport = false
    try {
      Logs.logger().debug { tag + decodeLiteral(1995147540 - (-12285).toChar().code, 1995147540 - (-24412).toChar().code, KEY) + connector.name }
      val createdConnection: Transport? = connector.createTransport(lifetimeDefinition)
      Logs.logger().info(tag + decodeLiteral(1995147540 - (-12286).toChar().code, -1995147540 - -(-19014).toChar().code, KEY) + createdConnection?.name)

      if (createdConnection != null) {
        // Stamped before any registry call, so the registry sees which attempt owns this
        // transport.
        createdConnection.assignAttempt(attempt)
        TransportCreatorRegistry.closeTransportOf(registry, tag, createdConnection)
        // A transport that never becomes alive is released here, and the early return still runs
        // the finally block.
        if (!TransportCreatorRegistry.awaitTransportAlive(registry, tag, createdConnection)) {
          Logs.logger().info(tag + decodeLiteral(1995147540 - (-12289).toChar().code, 1995147540 - (-6840).toChar().code, KEY) + createdConnection.name + decodeLiteral(1995147540 - (-12290).toChar().code, 1995147540 - (-15242).toChar().code, KEY))
          createdConnection.resources().release()
          TransportCreatorRegistry.notifyCreatorFinished(counter, registry, future, clientId, attempt, tag, connector)
          return
        }
        Logs.logger().info(tag + decodeLiteral(1995147540 - (-12292).toChar().code, -1995147540 - -(-12643).toChar().code, KEY) + createdConnection.name + decodeLiteral(1995147540 - (-12293).toChar().code, 1995147540 - (-20161).toChar().code, KEY))
        // complete returns false when another attempt, or a cancellation, has already finished the
        // future, so this transport must not be used.
        val isComplete = future.complete(createdConnection)
        Logs.logger().debug { tag + decodeLiteral(1995147540 - (-12294).toChar().code, 1995147540 - (-24567).toChar().code, KEY) + createdConnection.name + decodeLiteral(1995147540 - (-12295).toChar().code, 1995147540 - (-10174).toChar().code, KEY) + isComplete }
        if (!isComplete) {
          Logs.logger().warn(tag + decodeLiteral(1995147540 - (-12296).toChar().code, -1995147540 - -(-28364).toChar().code, KEY) + createdConnection.name + decodeLiteral(1995147540 - (-12297).toChar().code, -1995147540 - -(-19445).toChar().code, KEY))
          // The losing transport is released so its resources don't outlive the attempt.
          createdConnection.resources().release()
          TransportCreatorRegistry.notifyCreatorFinished(counter, registry, future, clientId, attempt, tag, connector)
          return
        }
        Logs.logger().info(tag + decodeLiteral(1995147540 - (-12298).toChar().code, 1995147540 - (-21641).toChar().code, KEY) + createdConnection.name)
      }
      else {
        Logs.logger().debug { tag + decodeLiteral(1995147540 - (-12287).toChar().code, 1995147540 - (-11871).toChar().code, KEY) }
        TransportCreatorRegistry.notifyCreatorFinished(counter, registry, future, clientId, attempt, tag, connector)
        noTransport = true
      }
    }
    catch (t: Throwable) {
      // Any Throwable from creation or the registry calls ends the attempt as finished rather than
      // propagating.
      Logs.logger().debug(tag + decodeLiteral(1995147540 - (-12299).toChar().code, 1995147540 - (-28847).toChar().code, KEY) + connector.name + decodeLiteral(1995147540 - (-12268).toChar().code, 1995147540 - (-14692).toChar().code, KEY) + t.message, t)
      TransportCreatorRegistry.notifyCreatorFinished(counter, registry, future, clientId, attempt, tag, connector)
    } finally {
      Logs.logger().debug {
        tag + (if (noTransport) decodeLiteral(1995147540 - (-12288).toChar().code, -1995147540 - -(-1860).toChar().code, KEY)
               else decodeLiteral(1995147540 - (-12291).toChar().code, 1995147540 - (-17506).toChar().code, KEY))
      }
    }
  }
}

/**
 * toInt keeps only the low 32 bits of the long literal.
 */
private val KEY: Int = 31312306682582L.toInt()

/**
 * Seven masks used in turn by character position, so position 7 reuses the mask of position 0.
 */
private val XOR_MASKS = intArrayOf(93, 82, 123, 104, 76, 112, 84)

// Encoded message fragments, unpacked from length-prefixed chunks
private val packedLiterals: Array<String?> = arrayOfNulls<String>(18).also { literals ->
  val count = unpackLiterals("", 24, 55, literals, 0)
  // The second chunk is written starting at the index where the first one stopped, so both fill
  // the same 18 slots.
  unpackLiterals("", 25, 71, literals, count)
}

/**
 * Kept in step with packedLiterals slot by slot; null means that slot has not been decoded yet.
 */
private val literalCache: Array<String?> = arrayOfNulls(18)

/**
 * 256 entries, so any value masked with 0xff is a valid index.
 */
private val SUBSTITUTION = intArrayOf(
  56, 172, 64, 229, 254, 161, 139, 189, 119, 148,
  250, 106, 36, 116, 4, 144, 25, 204, 185, 102,
  41, 199, 165, 78, 22, 138, 66, 159, 176, 221,
  163, 234, 23, 130, 205, 5, 214, 188, 154, 137,
  187, 156, 54, 122, 114, 232, 253, 200, 220, 51,
  129, 42, 203, 83, 55, 87, 84, 43, 231, 77,
  209, 196, 109, 135, 213, 252, 14, 235, 121, 68,
  111, 50, 58, 120, 8, 249, 9, 147, 143, 118,
  227, 178, 110, 38, 131, 76, 164, 228, 162, 142,
  44, 0, 239, 155, 124, 39, 211, 2, 94, 75,
  179, 81, 207, 195, 128, 241, 245, 146, 18, 238,
  34, 35, 93, 17, 95, 12, 167, 13, 202, 15,
  33, 230, 57, 97, 105, 186, 171, 182, 89, 73,
  215, 70, 21, 134, 244, 126, 1, 52, 198, 69,
  233, 104, 26, 3, 117, 242, 99, 46, 141, 100,
  150, 168, 80, 225, 71, 47, 145, 127, 82, 217,
  240, 92, 88, 183, 72, 153, 53, 16, 140, 181,
  6, 11, 208, 133, 62, 60, 103, 136, 248, 67,
  112, 237, 157, 174, 30, 184, 113, 132, 192, 223,
  85, 255, 48, 201, 65, 224, 193, 74, 32, 125,
  243, 98, 49, 197, 90, 115, 79, 251, 212, 210,
  206, 236, 86, 7, 180, 96, 61, 10, 27, 123,
  173, 190, 177, 107, 59, 158, 160, 218, 219, 19,
  63, 24, 222, 170, 20, 247, 191, 169, 40, 108,
  152, 166, 194, 91, 149, 31, 216, 151, 246, 29,
  175, 28, 37, 226, 101, 45,
)

/**
 * The first fragment's length is given by the caller, and each later fragment is preceded by one
 * char holding its length. Returns the next free slot index.
 */
private fun unpackLiterals(data: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
  var count = start
  var length = firstLength
  var pos = 0
  while (true) {
    val chars = data.substring(pos, pos + length).toCharArray()
    var i = 0
    do {
      // The do-while needs every fragment to have at least one char.
      chars[i] = (chars[i].code xor (key xor XOR_MASKS[i % 7])).toChar()
      i++
    } while (i < chars.size)
    into[count++] = String(chars).intern()
    pos += length
    // Stops once the read position reaches the end of the data, so trailing data must form whole
    // fragments.
    if (pos >= data.length) return count
    length = data[pos].code
    pos++
  }
}

// Resolves an encoded message fragment and caches the result
private fun decodeLiteral(index: Int, seed: Int, key: Int): String {
  // Only the low 16 bits are kept, and the result must fall in 0..17 to index both tables.
  val slot = (index xor key xor 0x3c6) and 0xffff
  // A cache hit returns at once, so each slot is decoded at most once.
  literalCache[slot]?.let { return it }
  val chars = packedLiterals[slot]!!.toCharArray()
  val shift = SUBSTITUTION[chars[0].code and 0xff]
  val mixed = seed xor key
  // The low byte of the mixed seed minus the shift, wrapped into 0..255; for example, 10 minus 20
  // gives 246.
  var even = (mixed and 0xff) - shift
  if (even < 0) even += 256
  var odd = ((mixed and 0xffff) ushr 8) - shift
  if (odd < 0) odd += 256
  for (i in chars.indices) {
    if (i % 2 == 0) {
      chars[i] = (chars[i].code xor even).toChar()
      // The key is rotated right by 3 within 8 bits (1 becomes 32) and then mixed with the decoded
      // char, so each even char depends on the earlier even ones.
      even = ((even ushr 3 or (even shl 5)) xor chars[i].code) and 0xff
    }
    else {
      // Odd positions follow their own key chain, built from the second byte of the mixed seed.
      chars[i] = (chars[i].code xor odd).toChar()
      odd = ((odd ushr 3 or (odd shl 5)) xor chars[i].code) and 0xff
    }
  }
  val result = String(chars).intern()
  literalCache[slot] = result
  return result
}
