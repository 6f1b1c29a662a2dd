/*
 * Adds causality metadata to outgoing RPC call requests and waits on causality metadata in call
 * results. For a request, it attaches the client vector clock from the bound database context,
 * then the id of the last queued patch-engine request from the one frontend session, under keys
 * produced by decodeString. For a result, it reads a clock from the result meta and suspends until
 * that clock is reached. A timeout there is logged and rethrown as RpcCausalityTimeout. The string
 * table behind decodeString is unpacked when the object is initialized, and each entry is decoded
 * lazily on first lookup.
 */
package com.intellij.platform.kernel.frontend.split

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.patchEngine.PatchEngineSynchronizationData
import com.jetbrains.rdclient.client.getFrontendSessions
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.rhizomedb.DbContext
import fleet.kernel.TimedOutWaitingForClockException
import fleet.kernel.Transactor
import fleet.kernel.await
import fleet.kernel.db
import fleet.kernel.rebase.clientClock
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.core.RpcMessage
import fleet.util.CompressedVectorClock
import fleet.util.WithoutCausalityContextElement
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlin.coroutines.coroutineContext

internal object ClientCausalityRequestInterceptor : RpcInterceptor {
  // Per-position masks applied while unpacking the packed string segments
  private val segmentMasks = intArrayOf(126, 125, 116, 18, 2, 102, 83)

  // Substitution table that picks the decoding seed from the first char of a packed string
  private val seedTable = intArrayOf(
    185, 50, 220, 165, 187, 115, 45, 28, 29, 52,
    131, 195, 175, 150, 238, 173, 112, 200, 239, 184,
    126, 31, 130, 82, 163, 22, 19, 186, 206, 47,
    70, 121, 234, 76, 233, 194, 123, 114, 138, 58,
    59, 125, 54, 142, 26, 223, 8, 91, 37, 83,
    176, 153, 43, 181, 221, 48, 211, 55, 147, 183,
    96, 60, 103, 177, 10, 222, 64, 255, 193, 86,
    35, 128, 229, 170, 158, 244, 119, 182, 179, 56,
    189, 9, 99, 57, 152, 88, 111, 217, 230, 252,
    231, 178, 113, 237, 63, 33, 133, 250, 78, 36,
    249, 0, 168, 118, 106, 117, 90, 23, 127, 166,
    240, 225, 202, 5, 140, 97, 149, 213, 105, 68,
    20, 151, 224, 215, 21, 172, 80, 49, 16, 137,
    228, 204, 14, 197, 209, 109, 160, 61, 102, 79,
    98, 157, 148, 93, 174, 11, 77, 132, 40, 216,
    2, 25, 145, 110, 107, 159, 4, 139, 143, 235,
    74, 248, 212, 65, 27, 146, 171, 205, 169, 144,
    254, 155, 246, 136, 242, 81, 72, 207, 192, 219,
    6, 156, 62, 198, 44, 120, 32, 141, 39, 227,
    30, 180, 101, 135, 243, 71, 67, 214, 167, 245,
    188, 7, 42, 66, 46, 87, 18, 108, 38, 95,
    24, 196, 241, 15, 134, 164, 100, 124, 3, 1,
    12, 236, 190, 41, 210, 232, 69, 247, 199, 251,
    75, 191, 51, 129, 162, 84, 92, 85, 226, 154,
    201, 89, 13, 17, 34, 161, 104, 122, 208, 203,
    116, 253, 94, 73, 53, 218,
  )

  /**
   * Object properties initialize in textual order, and unpackStrings reads segmentMasks, so
   * segmentMasks must stay declared above this line.
   */
  private val encodedStrings: Array<String?> = unpackStrings()
  private val decodedStrings = arrayOfNulls<String>(10)

  private val log: KLogger = KLoggers.logger(loggerNameFromSource {})

  /**
   * Both steps return the request unchanged when they have nothing to add, so a request may carry
   * either key, both or neither.
   */
  override suspend fun interceptCallRequest(request: RpcMessage.CallRequest): RpcMessage.CallRequest {
    return request.withClock().withPatchEngine()
  }

  override suspend fun interceptCallResult(displayName: String, result: RpcMessage.CallResult) {
    val stringKey = 113356154629302L.toInt()
    try {

      // If the meta lacks the key, or holds JSON null (the serializer is nullable), the elvis
      // return exits without waiting.
      val clock = result.meta[decodeString(-917227860 - 7999, -917227860 + 11830, stringKey)]
                    ?.let { Json.decodeFromJsonElement(clockSerializer, it) }
                    ?.also { clock ->
                      log.trace {
                        decodeString(-917227860 - 7998, -917227860 + 12403, stringKey) + coroutineContext[Transactor] +
                        decodeString(-917227860 - 7997, -917227860 + 5305, stringKey) + clock
                      }
                    } ?: return

      // A TimedOutWaitingForClockException from this wait is logged with displayName and rethrown
      // as RpcCausalityTimeout, keeping the original as its cause.
      clock.await()
    }
    catch (e: TimedOutWaitingForClockException) {
      log.warn(e) { displayName + decodeString(-917227860 - 8012, -917227860 + 12925, stringKey) }
      throw RpcCausalityTimeout(decodeString(-917227860 - 8011, -917227860 + 17391, stringKey), e)
    }
  }


  private suspend fun RpcMessage.CallRequest.withClock(): RpcMessage.CallRequest {
    // Callers opt out of clock propagation by putting WithoutCausalityContextElement in their
    // coroutine context.
    if (coroutineContext[WithoutCausalityContextElement] != null) return this

    // db() needs a bound DbContext, so without one the request goes out unchanged.
    if (!DbContext.isBound()) return this

    val db = db()
    val clock = db.clientClock
    if (clock != null) {
      val clockElement = Json.encodeToJsonElement(clockSerializer, clock.compressed())

      // Map plus replaces any value already stored under the same key instead of adding a second
      // entry.
      return copy(meta = meta + (decodeString(-1314107820 + 24040, 1314107820 - 44364, 71071804741603L.toInt()) to clockElement))
    }

    return this
  }

  /**
   * Attaches the id of the last queued patch engine request to the request, if there is one.
   */
  private fun RpcMessage.CallRequest.withPatchEngine(): RpcMessage.CallRequest {
    val stringKey = 9725239148439L.toInt()
    // With zero sessions or more than one, singleOrNull yields null and nothing is attached.
    val frontendSession = ApplicationManager.getApplication().getFrontendSessions().singleOrNull() ?: return this
    val lastQueuedRequest = FrontendAsyncRequestExecutor.getInstance(frontendSession).lastQueuedRequest
    // -1 is the value that means no request has been queued.
    if (
      lastQueuedRequest == -1L)
      return this

    val data = PatchEngineSynchronizationData(lastQueuedRequest)
    val element = Json.encodeToJsonElement(patchEngineSerializer, data)

    return copy(meta = meta + (decodeString(1433250450 - 58949, -1433250450 + 55516, stringKey) to element))
  }

  // Unpacks the two length-prefixed string segments into the encoded string table
  private fun unpackStrings(): Array<String?> {
    val strings = arrayOfNulls<String>(10)
    var count = 0
    // The returned count is the next free slot, so the second segment continues where the first
    // one stopped.
    count = unpackSegment(strings, count, "", '/'.code, 100)
    unpackSegment(strings, count, "", 0x1d, 38)
    return strings
  }

  /**
   * Each chunk is XORed with mask xor segmentMasks[i % 7], with i restarting at 0 for every chunk;
   * the function returns the index after the last string stored.
   */
  private fun unpackSegment(strings: Array<String?>, start: Int, data: String, firstLength: Int, mask: Int): Int {
    var count = start
    var position = 0
    var length = firstLength
    while (true) {
      val chars = data.substring(position, position + length).toCharArray()
      for (i in chars.indices) {
        chars[i] = (chars[i].code xor (mask xor segmentMasks[i % 7])).toChar()
      }
      strings[count++] = String(chars).intern()
      position += length
      // The loop only ends when a chunk reaches or passes the end of data.
      if (position >= data.length) return count
      // the char after each chunk holds the length of the next one
      length = data[position].code
      position++
    }
  }

  // Decodes an entry of the encoded string table once and caches the result
  private fun decodeString(id: Int, key: Int, seed: Int): String {
    // The slot indexes 10-entry arrays, so each id/seed pair passed in must reduce to a value in
    // 0..9.
    val slot = (id xor seed xor 0x7bde) and 0xffff
    if (decodedStrings[slot] == null) {
      val chars = encodedStrings[slot]!!.toCharArray()
      // The shift is chosen from the low byte of the still-encoded first char.
      val shift = seedTable[chars[0].code and 0xff]
      val mixed = key xor seed
      // Subtracting the shift can go negative and is wrapped into 0..255; for example, a low byte
      // of 10 with a shift of 40 gives -30, which becomes 226.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate keys. After each char, its key is rotated right by 3
      // within 8 bits and XORed with the decoded char, so every key depends on the chars before it
      // and decoding must run front to back.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The cached value is returned on later calls, so each slot is decoded at most once once it
      // is filled.
      decodedStrings[slot] = String(chars).intern()
    }
    return decodedStrings[slot]!!
  }


  /**
   * The nullable serializers let a JSON null round-trip as null rather than fail.
   */
  private val clockSerializer = CompressedVectorClock.serializer().nullable
  private val patchEngineSerializer = PatchEngineSynchronizationData.serializer().nullable
}
