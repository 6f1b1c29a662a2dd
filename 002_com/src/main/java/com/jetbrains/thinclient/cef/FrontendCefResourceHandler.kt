/*
 * Serves one browser resource request by forwarding it over an rd protocol model and streaming the
 * answer back to CEF. processRequest starts the remote resourceRequest task and, when it succeeds,
 * stores the response and resumes CEF through its callback. CEF then calls getResponseHeaders,
 * which copies that stored response, and calls readResponse repeatedly; readResponse drains a
 * shared ByteBuffer and, once it is empty, asks the remote side for the next chunk. Every remote
 * task is bound to one lifetime, so cancel ends any task still pending.
 */
package com.jetbrains.thinclient.cef

import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefResponse
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.string.printToString
import java.nio.ByteBuffer
import org.cef.callback.CefCallback
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse

/**
 * One instance handles a single request; browserId and requestId only appear in the log prefix,
 * and callbackScheduler is where task results are delivered.
 */
class FrontendCefResourceHandler(
  private val browserId: Int,
  private val model: RdCefBrowser,
  private val requestId: Long,
  private val callbackScheduler: IScheduler
) : CefResourceHandler {

  /**
   * Every task this handler starts is bound to this lifetime, which only cancel terminates.
   */
  private val lifetime = LifetimeDefinition()

  /**
   * Assigned only when the request task succeeds, so getResponseHeaders and readResponse must not
   * run before that or the lateinit access throws.
   */
  private lateinit var responseModel: RdCefResponse

  /**
   * The registry value counts kilobytes, with 16 as the fallback and 1 and 1024 as bounds; the
   * default gives 16 * 1024 = 16384 bytes.
   */
  private val packetSize: Int = (
    Registry.intValue(decodeString(239858100 - 19885, 239858100 - 16972, 80290358488540L.toInt()), 16, 1, 1024) *
      1024
    )

  /**
   * Flipping a fresh buffer sets its limit to 0, so the first readResponse sees nothing remaining
   * and fetches the first chunk.
   */
  private val buffer: ByteBuffer = ByteBuffer.allocate(packetSize).flip()

  /**
   * Becomes true once a chunk arrives that did not fill the buffer; after that no further chunk is
   * requested.
   */
  private var eof: Boolean = false

  override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
    log { decodeString(1548067770 - 21640, 1548067770 - (-24543).toChar().code, 8801936017147L.toInt()) + request }
    val request = request.toModel()
    // The result arrives later on callbackScheduler, and CEF waits until Continue or cancel is
    // called.
    model.resourceRequest.startAndAdviseOn(lifetime, callbackScheduler, request) { result ->
      when (result) {
        is RdTaskResult.Success -> {
          responseModel = result.value
          log { decodeString(-370010610 - -5447, -370010610 - -21158, 61808504365725L.toInt()) + responseModel.printToString() }
          // A negative status from the remote side is treated as failure and aborts the request.
          if (responseModel.status < 0) {
            callback.cancel()
          }
          else {
            callback.Continue()
          }
        }
        is RdTaskResult.Cancelled -> {
          log { decodeString(-112851270 - 17719, -112851270 - 21981, 17776756754504L.toInt()) }
          callback.cancel()
        }
        is RdTaskResult.Fault -> {
          log { decodeString(-1258403070 - -13030, -1258403070 - 18870, 113184014742562L.toInt()) }
          callback.cancel()
        }
      }
    }
    // Returning true tells CEF the request is accepted, with the outcome delivered through the
    // callback.
    return true
  }

  override fun getResponseHeaders(response: CefResponse, responseLengthRef: IntRef, redirectUrlRef: StringRef) {
    log { decodeString(-2008254540 - 19485, -2008254540 - 1987, 53779572220507L.toInt()) }
    response.run {
      // The numeric code from the model is mapped to CEF's error enum.
      error = CefLoadHandler.ErrorCode.findByCode(responseModel.errorCode)
      status = responseModel.status
      statusText = responseModel.statusText
      mimeType = responseModel.mimeType
      // associate keeps the last value when a header name repeats.
      setHeaderMap(responseModel.headers.associate { it.name to it.value })
      responseLengthRef.set(responseModel.length)
      redirectUrlRef.set(responseModel.redirectUrl)
    }
  }

  /**
   * Either copies what is already buffered, or reports zero bytes and starts an asynchronous fetch
   * that refills the buffer and resumes CEF.
   */
  override fun readResponse(
    dataOut: ByteArray,
    bytesToRead: Int,
    bytesRead: IntRef,
    callback: CefCallback,
  ): Boolean {
    val requestedSize = bytesToRead
    val availableInBuffer = buffer.remaining()
    if (availableInBuffer > 0) {
      // CEF may ask for more or less than is buffered; asking for 65536 with 16384 remaining
      // copies 16384 and leaves the rest for the next call.
      val copiedSize = requestedSize.coerceAtMost(availableInBuffer)
      buffer.get(dataOut, 0, copiedSize)
      bytesRead.set(copiedSize)
      log {
        decodeString(-1013695380 - -(-16303).toChar().code, 1013695380 - (-19905).toChar().code, 600281757042L.toInt()) +
          copiedSize +
          decodeString(-1013695380 - -(-16304).toChar().code, 1013695380 - (-29532).toChar().code, 600281757042L.toInt())
      }
      return true
    }
    else {
      // Zero bytes with a true return means more data will follow after the callback fires.
      bytesRead.set(0)
      // The buffer is empty and the last chunk was short, so returning false ends the response.
      if (eof) {
        log { decodeString(-432006720 - -3237, -432006720 - -18600, 135862268489636L.toInt()) }
        return false
      }
      // Resets position to 0 and limit to capacity so the incoming chunk can be written from the
      // start.
      buffer.clear()
      log { decodeString(970966560 + (-17010).toChar().code, -971097630 - -(-5392).toChar().code, 129159227558510L.toInt()) }
      // Asks for at most the buffer's capacity, so one chunk fits in a single put.
      responseModel.nextDataChunk.startAndAdviseOn(lifetime, callbackScheduler, buffer.capacity()) { result ->
        when (result) {
          is RdTaskResult.Success -> {
            buffer.put(result.value)
            // A short chunk marks the end: with capacity 16384 and a 4000-byte chunk, 12384 bytes
            // remain and eof becomes true, while a full chunk leaves eof false and triggers
            // another request.
            eof = buffer.hasRemaining()
            // Switches to reading, limited to the bytes just received.
            buffer.flip()
            log { decodeString(1538761800 - (-22835).toChar().code, -1538761800 - -(-22106).toChar().code, 37453653521592L.toInt()) + eof }
            callback.Continue()
          }
          is RdTaskResult.Cancelled -> {
            log { decodeString(-1014481800 + -(-15921).toChar().code, -1014612870 - -(-2866).toChar().code, 19957698474859L.toInt()) }
            callback.cancel()
          }
          is RdTaskResult.Fault -> {
            log { decodeString(-381282630 - -31062, 381282630 - (-24858).toChar().code, 36214783007189L.toInt()) }
            callback.cancel()
          }
        }
      }
      // CEF waits for callback.Continue before calling readResponse again.
      return true
    }
  }

  override fun cancel() {
    log { decodeString(205386690 + 7368, 205386690 + 19486, 28415709043021L.toInt()) }
    // Ends the lifetime that the pending request or chunk task was started on.
    lifetime.terminate()
  }

  /**
   * Builds the message only when debug logging is on, prefixed with the browser and request ids.
   */
  private fun log(messageProvider: () -> String) {
    LOG.takeIf { it.isDebugEnabled }?.run {
      debug(
        decodeString(-1190639880 - -9388, 1190639880 + 17144, 42321417085552L.toInt()) + browserId +
          decodeString(-1190639880 - -9391, 1190639880 + 3301, 42321417085552L.toInt()) + requestId +
          decodeString(-1190639880 - -9390, -1190639880 - 8734, 42321417085552L.toInt()) + messageProvider()
      )
    }
  }

  // Text constants are kept encoded and decoded on first use.
  private companion object {
    /**
     * Filled once when the companion is initialized.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * Cache indexed by slot, so each constant is decoded once.
     */
    private val decodedStrings: Array<String?> = arrayOfNulls(31)

    /**
     * Two runs fill the same array; the second starts at the slot count returned by the first.
     */
    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(31)
      val count = unpackChunks("", 5, 68, strings, 0)
      unpackChunks("", 2, 105, strings, count)
      return strings
    }

    // Each chunk is followed by a char holding the length of the next chunk.
    private fun unpackChunks(blob: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
      var count = start
      var position = 0
      var chunkLength = firstLength
      while (true) {
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        for (index in chars.indices) {
          chars[index] = (chars[index].code xor (key xor chunkMask(index))).toChar()
        }
        out[count++] = String(chars).intern()
        position += chunkLength
        if (position >= blob.length) {
          break
        }
        chunkLength = blob[position].code
        position++
      }
      return count
    }

    /**
     * The mask repeats with a period of 7 positions.
     */
    private fun chunkMask(index: Int): Int = when (index % 7) {
      0 -> 106
      1 -> 124
      2 -> 98
      3 -> 56
      4 -> 22
      5 -> 78
      else -> 73
    }

    /**
     * The slot is the low 16 bits of index, key and a fixed constant XORed together; a cached
     * result is returned at once.
     */
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      val slot = (index xor key xor 0x49d9) and 0xffff
      decodedStrings[slot]?.let { return it }
      // Throws if the slot was never filled during unpacking.
      val chars = encodedStrings[slot]!!.toCharArray()
      // The low byte of the first char picks the shift that is subtracted from both running keys.
      val shift = shiftFor(chars[0].code and 0xff)
      val mixed = seed xor key
      // Even positions start from the low byte of seed XOR key, and odd positions start from the
      // next byte.
      var evenKey = (mixed and 0xff) - shift
      // Wraps the difference back into 0..255.
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          // Rotates the 8-bit key right by 3 and mixes in the char just decoded, so each char's
          // key depends on the output before it.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // Interned and cached so later calls for this slot skip decoding.
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }

    /**
     * Maps a marker byte to the shift used by decodeString; any marker outside 0..254 yields 21.
     */
    private fun shiftFor(marker: Int): Int = when (marker) {
      0 -> 179; 1 -> 242; 2 -> 152; 3 -> 190; 4 -> 248; 5 -> 237; 6 -> 0; 7 -> 129; 8 -> 118; 9 -> 22
      10 -> 203; 11 -> 90; 12 -> 89; 13 -> 64; 14 -> 253; 15 -> 174; 16 -> 9; 17 -> 139; 18 -> 245; 19 -> 199
      20 -> 8; 21 -> 247; 22 -> 5; 23 -> 164; 24 -> 246; 25 -> 119; 26 -> 150; 27 -> 130; 28 -> 70; 29 -> 80
      30 -> 165; 31 -> 11; 32 -> 223; 33 -> 156; 34 -> 44; 35 -> 51; 36 -> 23; 37 -> 175; 38 -> 145; 39 -> 7
      40 -> 53; 41 -> 20; 42 -> 140; 43 -> 85; 44 -> 93; 45 -> 178; 46 -> 18; 47 -> 102; 48 -> 103; 49 -> 217
      50 -> 200; 51 -> 252; 52 -> 60; 53 -> 115; 54 -> 220; 55 -> 124; 56 -> 14; 57 -> 39; 58 -> 112; 59 -> 205
      60 -> 230; 61 -> 12; 62 -> 206; 63 -> 137; 64 -> 122; 65 -> 99; 66 -> 62; 67 -> 186; 68 -> 212; 69 -> 214
      70 -> 135; 71 -> 166; 72 -> 187; 73 -> 58; 74 -> 241; 75 -> 151; 76 -> 225; 77 -> 13; 78 -> 173; 79 -> 105
      80 -> 92; 81 -> 148; 82 -> 147; 83 -> 100; 84 -> 181; 85 -> 46; 86 -> 114; 87 -> 133; 88 -> 144; 89 -> 221
      90 -> 255; 91 -> 131; 92 -> 59; 93 -> 34; 94 -> 172; 95 -> 229; 96 -> 87; 97 -> 98; 98 -> 184; 99 -> 162
      100 -> 73; 101 -> 218; 102 -> 4; 103 -> 111; 104 -> 61; 105 -> 117; 106 -> 177; 107 -> 222; 108 -> 109; 109 -> 251
      110 -> 95; 111 -> 234; 112 -> 15; 113 -> 207; 114 -> 55; 115 -> 84; 116 -> 192; 117 -> 74; 118 -> 198; 119 -> 91
      120 -> 68; 121 -> 86; 122 -> 52; 123 -> 25; 124 -> 235; 125 -> 126; 126 -> 238; 127 -> 132; 128 -> 202; 129 -> 208
      130 -> 158; 131 -> 96; 132 -> 161; 133 -> 171; 134 -> 141; 135 -> 71; 136 -> 35; 137 -> 191; 138 -> 106; 139 -> 215
      140 -> 157; 141 -> 1; 142 -> 232; 143 -> 213; 144 -> 189; 145 -> 50; 146 -> 239; 147 -> 57; 148 -> 153; 149 -> 41
      150 -> 233; 151 -> 163; 152 -> 226; 153 -> 182; 154 -> 97; 155 -> 168; 156 -> 121; 157 -> 167; 158 -> 204; 159 -> 185
      160 -> 75; 161 -> 123; 162 -> 180; 163 -> 45; 164 -> 108; 165 -> 116; 166 -> 142; 167 -> 188; 168 -> 134; 169 -> 101
      170 -> 243; 171 -> 27; 172 -> 183; 173 -> 28; 174 -> 54; 175 -> 197; 176 -> 88; 177 -> 143; 178 -> 113; 179 -> 6
      180 -> 77; 181 -> 56; 182 -> 170; 183 -> 149; 184 -> 120; 185 -> 194; 186 -> 216; 187 -> 176; 188 -> 10; 189 -> 236
      190 -> 32; 191 -> 159; 192 -> 36; 193 -> 66; 194 -> 48; 195 -> 38; 196 -> 31; 197 -> 33; 198 -> 40; 199 -> 26
      200 -> 224; 201 -> 67; 202 -> 82; 203 -> 65; 204 -> 128; 205 -> 231; 206 -> 169; 207 -> 125; 208 -> 110; 209 -> 2
      210 -> 211; 211 -> 244; 212 -> 94; 213 -> 37; 214 -> 249; 215 -> 63; 216 -> 72; 217 -> 240; 218 -> 127; 219 -> 81
      220 -> 47; 221 -> 3; 222 -> 146; 223 -> 19; 224 -> 138; 225 -> 43; 226 -> 254; 227 -> 209; 228 -> 69; 229 -> 83
      230 -> 193; 231 -> 210; 232 -> 104; 233 -> 24; 234 -> 76; 235 -> 201; 236 -> 42; 237 -> 49; 238 -> 219; 239 -> 228
      240 -> 29; 241 -> 30; 242 -> 227; 243 -> 196; 244 -> 17; 245 -> 155; 246 -> 79; 247 -> 136; 248 -> 250; 249 -> 154
      250 -> 160; 251 -> 107; 252 -> 195; 253 -> 78; 254 -> 16
      else -> 21
    }
  }
}
