/*
 * Reports client connect and disconnect events to the server at the configured URL, and forwards
 * service and status queries there, all through the send method inherited from HttpClientBase.
 * connect and disconnect first post a full payload, retry once with a reduced fallback payload on
 * IOException, and log any other failure instead of throwing. sendRequest, getStatus and reconnect
 * have no fallback: they turn an HTTP 404 into NotFoundException and let every other error reach
 * the caller. The log texts come from a table in the companion object that is filled once and
 * unmasked on first use.
 */
package com.intellij.cwm.plugin.common.connection

import com.intellij.cwm.plugin.common.connection.requests.AuthenticateRequest
import com.intellij.cwm.plugin.common.connection.requests.ConnectFallbackRequest
import com.intellij.cwm.plugin.common.connection.requests.ConnectRequest
import com.intellij.cwm.plugin.common.connection.requests.DisconnectFallbackRequest
import com.intellij.cwm.plugin.common.connection.requests.DisconnectRequest
import com.intellij.cwm.plugin.common.connection.requests.RawRequest
import com.intellij.cwm.plugin.common.connection.requests.ReconnectRequest
import com.intellij.cwm.plugin.common.connection.requests.Request
import com.intellij.cwm.plugin.common.connection.requests.StatusRequest
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.codeWithMe.model.AuthenticationResult
import com.jetbrains.codeWithMe.model.ConnectFallbackPayload
import com.jetbrains.codeWithMe.model.ConnectPayload
import com.jetbrains.codeWithMe.model.DisconnectFallbackPayload
import com.jetbrains.codeWithMe.model.DisconnectPayload
import com.jetbrains.codeWithMe.model.Identifier
import com.jetbrains.codeWithMe.model.ReconnectPayload
import com.jetbrains.codeWithMe.model.ServiceRequest
import com.jetbrains.codeWithMe.model.ServiceResponse
import com.jetbrains.codeWithMe.model.StatusQuery
import com.jetbrains.codeWithMe.model.StatusResponse
import com.jetbrains.codeWithMe.model.Transport

import java.io.IOException
import java.net.URI

/**
 * The same config goes to HttpClientBase and is kept here. Methods that need source identity or a
 * token check its runtime type with require, which throws IllegalArgumentException before any
 * request is built.
 */
internal class ClientConnection(private val config: ConnectionConfig) :
    HttpClientBase(config), ConnectionEndpoint {
  /**
   * Rebuilt from config.serverUrl() on every access, so each request uses the current value. A
   * malformed URL makes the URI constructor throw URISyntaxException.
   */
  override val uri: URI
    get() = URI(config.serverUrl())

  override fun connect(
    transport: Transport,
    connectionClientId: String,
    connectedClientMoniker: String?,
    connectedUserSubject: String?,
  ) {
    // Runs before the try blocks, so a config that is not a ClientSource reaches the caller as
    // IllegalArgumentException instead of being logged below. The smart cast after this check lets
    // sourceId and sourceName be read.
    require(config is ClientSource) { text(1586006553, 1586027344, 34465526535971L.toInt()) }
    try {
      // The inner try only translates HTTP errors. The outer handlers then choose between the
      // fallback request and logging, based on the exception type that escapes.
      try {
        val request = ConnectRequest(
          this.uri,
          ConnectPayload(
            config.sourceId(), config.sourceName(), transport,
            connectionClientId,
            connectedClientMoniker?.let { Identifier(it) },
            connectedUserSubject?.let { Identifier(it) }
          )
        )
        send(request, VoidResponse::class)
      }
      catch (e: ErrorHttpResponseException) {
        // Only status 404 is translated. Any other ErrorHttpResponseException is rethrown
        // unchanged to the outer handlers.
        if (e.responseCode == 404) {
          throw NotFoundException(e.presentableMessage, e)
        }
        else {
          throw e
        }
      }
    }
    catch (e: IOException) {
      log.info(text(1586006558, -1586024211, 34465526535971L.toInt()), e)
      // The fallback carries only the transport and the client id, without source id, source name
      // or identifiers. It is sent inside a catch block, so if this send throws, the exception
      // leaves the method.
      val request = ConnectFallbackRequest(this.uri,
        ConnectFallbackPayload(transport, connectionClientId))
      send(request, VoidResponse::class)
    }
    catch (e: Throwable) {
      // Any other Throwable, including Errors, is logged as a warning and swallowed, and the
      // caller returns normally.
      log.warn(text(1586006559, 1586023521, 34465526535971L.toInt()), e)
    }
  }
  
  /**
   * Follows the same structure as connect. The connection time and disconnect reason go into both
   * the primary and the fallback payloads, while the source fields and identifiers go only into
   * the primary one.
   */
  override fun disconnect(
    transport: Transport,
    connectionTimeMs: Long,
    disconnectReason: String,
    connectionClientId: String,
    disconnectedClientMoniker: String?,
    disconnectedUserSubject: String?,
  ) {
    require(config is ClientSource) { text(1889529378, 1889513499, 117276487463698L.toInt()) }
    try {
      try {
        val request = DisconnectRequest(this.uri,
          DisconnectPayload(
            config.sourceId(), config.sourceName(), transport,
            connectionTimeMs,
            disconnectReason, connectionClientId,
            disconnectedClientMoniker?.let { Identifier(it) },
            disconnectedUserSubject?.let { Identifier(it) }
          )
        )
        send(request, VoidResponse::class)
      }
      catch (e: ErrorHttpResponseException) {
        if (e.responseCode == 404) {
          throw NotFoundException(e.presentableMessage, e)
        }
        else {
          throw e
        }
      }
    }
    catch (e: IOException) {
      log.info(text(1889529377, 1889522989, 117276487463698L.toInt()), e)
      // As in connect, a failure of this second send propagates to the caller because it is raised
      // inside a catch block.
      val request = DisconnectFallbackRequest(this.uri,
        DisconnectFallbackPayload(
          transport, connectionTimeMs, disconnectReason,
          connectionClientId
        )
      )
      send(request, VoidResponse::class)
    }
    catch (e: Throwable) {
      log.warn(text(1889529376, 1889513475, 117276487463698L.toInt()), e)
    }
  }

  /**
   * Wraps the request in a RawRequest and reads the reply as a ServiceResponse. Nothing is caught
   * apart from the 404 translation.
   */
  override fun sendRequest(request: ServiceRequest): ServiceResponse {
    val req = RawRequest(this.uri, request)
    return try {
      send(req, ServiceResponse::class)
    } catch (e: ErrorHttpResponseException) {
      if (e.responseCode == 404) {
        throw NotFoundException(e.presentableMessage, e)
      } else {
        throw e
      }
    }
  }

  /**
   * Follows the same pattern as sendRequest, reading the reply as a StatusResponse.
   */
  override fun getStatus(request: StatusQuery): StatusResponse {
    val req = StatusRequest(this.uri, request)
    return try {
      send(req, StatusResponse::class)
    } catch (e: ErrorHttpResponseException) {
      if (e.responseCode == 404) {
        throw NotFoundException(e.presentableMessage, e)
      } else {
        throw e
      }
    }  }

    override fun reconnect(): Unit {
    // The payload holds only the source id and name. There is no fallback, and all non-404
    // failures reach the caller.
    require(config is ClientSource) { text(-1395247342, -1395234517, 31367541418530L.toInt()) }
    val request = ReconnectRequest(this.uri,
        ReconnectPayload(config.sourceId(), config.sourceName())
    )
    try {
      send(request, VoidResponse::class)
    } catch (e: ErrorHttpResponseException) {
      if (e.responseCode == 404) {
        throw NotFoundException(e.presentableMessage, e)
      } else {
        throw e
      }
    }
  }

  override fun authenticate(oneTimeToken: String): AuthenticationResult {
    // Requires a TokenConfig rather than a ClientSource. No 404 translation happens here, so an
    // HTTP error of any status reaches the caller as ErrorHttpResponseException.
    require(config is TokenConfig) { text(-1545536340, -1545562657, 56527610126746L.toInt()) }
    val request = AuthenticateRequest(this.uri, oneTimeToken)
    return send(request, AuthenticationResult::class)
  }
  
  private inline fun <reified TResp : Any> execute(request: Request): TResp {
    return try {
      send(request, TResp::class)
    } catch (e: ErrorHttpResponseException) {
      if (e.responseCode == 404) {
        throw NotFoundException(e.presentableMessage, e)
      } else {
        throw e
      }
    }
  }

  /**
   * Both 17-slot arrays are shared by all instances. encodedTexts is filled once in init, and
   * decodedTexts is filled slot by slot as text() is called.
   */
  companion object {
    private val encodedTexts = arrayOfNulls<String>(17)
    private val decodedTexts = arrayOfNulls<String>(17)

    /**
     * The second call starts at the slot count returned by the first, so entries from both blobs
     * are appended to one table in order.
     */
    init {
      val count = unpackTexts("", 13, 122, 0)
      unpackTexts("", 54, 103, count)
    }

    // Splits a blob of length-prefixed entries (the first length is given) and unmasks each entry.
    private fun unpackTexts(blob: String, firstLength: Int, key: Int, start: Int): Int {
      // count is the next free slot in encodedTexts, and the value returned is the slot after the
      // last one written. Each character is XORed with key xor a mask that cycles through seven
      // values by position.
      var count = start
      var position = 0
      var length = firstLength
      while (true) {
        val chars = blob.substring(position, position + length).toCharArray()
        var i = 0
        do {
          val mask = when (i % 7) {
            0 -> 36
            1 -> 21
            2 -> 30
            3 -> 23
            4 -> 24
            5 -> 60
            else -> 11
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
          i++
        } while (i < chars.size)
        encodedTexts[count++] = String(chars).intern()
        position += length
        if (position >= blob.length) return count
        // The length of the next entry is read as a character code, so one entry can span up to
        // 65535 characters. The loop ends once position reaches the end of the blob.
        length = blob[position].code
        position++
      }
    }

    // Message texts are stored encrypted and decrypted on first use.
    private fun text(selector: Int, seed: Int, key: Int): String {
      // The slot is the low 16 bits of selector xor key xor a constant. It must fall in 0..16, or
      // the array access throws ArrayIndexOutOfBoundsException.
      val slot = (selector xor key xor 0xffffdd39.toInt()) and 0xffff
      // Each slot is unmasked at most once. Later calls return the cached interned string.
      if (decodedTexts[slot] == null) {
        val chars = encodedTexts[slot]!!.toCharArray()
        // The shift is looked up from the low byte of the first stored character. Values 0 to 254
        // are listed explicitly, and the else branch covers 255.
        val shift = when (chars[0].code and 0xff) {
          0 -> 220; 1 -> 173; 2 -> 229; 3 -> 232; 4 -> 215; 5 -> 149; 6 -> 10; 7 -> 13
          8 -> 94; 9 -> 141; 10 -> 192; 11 -> 91; 12 -> 135; 13 -> 87; 14 -> 59; 15 -> 140
          16 -> 170; 17 -> 36; 18 -> 132; 19 -> 22; 20 -> 195; 21 -> 85; 22 -> 24; 23 -> 237
          24 -> 77; 25 -> 58; 26 -> 68; 27 -> 162; 28 -> 8; 29 -> 107; 30 -> 137; 31 -> 122
          32 -> 204; 33 -> 210; 34 -> 30; 35 -> 17; 36 -> 82; 37 -> 198; 38 -> 164; 39 -> 181
          40 -> 254; 41 -> 34; 42 -> 161; 43 -> 35; 44 -> 43; 45 -> 118; 46 -> 56; 47 -> 20
          48 -> 176; 49 -> 64; 50 -> 212; 51 -> 99; 52 -> 55; 53 -> 126; 54 -> 230; 55 -> 6
          56 -> 224; 57 -> 214; 58 -> 21; 59 -> 44; 60 -> 49; 61 -> 217; 62 -> 128; 63 -> 29
          64 -> 46; 65 -> 86; 66 -> 227; 67 -> 193; 68 -> 19; 69 -> 41; 70 -> 114; 71 -> 11
          72 -> 89; 73 -> 96; 74 -> 244; 75 -> 205; 76 -> 243; 77 -> 4; 78 -> 131; 79 -> 239
          80 -> 116; 81 -> 23; 82 -> 180; 83 -> 117; 84 -> 71; 85 -> 97; 86 -> 213; 87 -> 189
          88 -> 150; 89 -> 153; 90 -> 12; 91 -> 144; 92 -> 115; 93 -> 63; 94 -> 39; 95 -> 108
          96 -> 65; 97 -> 5; 98 -> 245; 99 -> 138; 100 -> 186; 101 -> 3; 102 -> 156; 103 -> 32
          104 -> 235; 105 -> 226; 106 -> 28; 107 -> 95; 108 -> 45; 109 -> 69; 110 -> 42; 111 -> 208
          112 -> 201; 113 -> 100; 114 -> 206; 115 -> 228; 116 -> 70; 117 -> 102; 118 -> 157; 119 -> 2
          120 -> 216; 121 -> 33; 122 -> 250; 123 -> 174; 124 -> 27; 125 -> 242; 126 -> 104; 127 -> 146
          128 -> 110; 129 -> 238; 130 -> 231; 131 -> 185; 132 -> 247; 133 -> 207; 134 -> 73; 135 -> 113
          136 -> 103; 137 -> 123; 138 -> 142; 139 -> 81; 140 -> 37; 141 -> 76; 142 -> 127; 143 -> 166
          144 -> 255; 145 -> 15; 146 -> 184; 147 -> 120; 148 -> 159; 149 -> 148; 150 -> 130; 151 -> 222
          152 -> 7; 153 -> 147; 154 -> 38; 155 -> 54; 156 -> 57; 157 -> 1; 158 -> 241; 159 -> 74
          160 -> 179; 161 -> 48; 162 -> 119; 163 -> 139; 164 -> 90; 165 -> 92; 166 -> 61; 167 -> 169
          168 -> 67; 169 -> 233; 170 -> 219; 171 -> 98; 172 -> 249; 173 -> 199; 174 -> 187; 175 -> 177
          176 -> 129; 177 -> 62; 178 -> 133; 179 -> 182; 180 -> 183; 181 -> 0; 182 -> 9; 183 -> 66
          184 -> 14; 185 -> 202; 186 -> 178; 187 -> 200; 188 -> 168; 189 -> 234; 190 -> 172; 191 -> 236
          192 -> 154; 193 -> 151; 194 -> 124; 195 -> 196; 196 -> 188; 197 -> 152; 198 -> 16; 199 -> 84
          200 -> 211; 201 -> 160; 202 -> 53; 203 -> 109; 204 -> 75; 205 -> 72; 206 -> 51; 207 -> 167
          208 -> 105; 209 -> 125; 210 -> 134; 211 -> 253; 212 -> 155; 213 -> 79; 214 -> 31; 215 -> 240
          216 -> 112; 217 -> 171; 218 -> 47; 219 -> 223; 220 -> 88; 221 -> 106; 222 -> 111; 223 -> 175
          224 -> 143; 225 -> 83; 226 -> 40; 227 -> 165; 228 -> 221; 229 -> 26; 230 -> 191; 231 -> 197
          232 -> 252; 233 -> 60; 234 -> 25; 235 -> 203; 236 -> 101; 237 -> 163; 238 -> 50; 239 -> 52
          240 -> 121; 241 -> 18; 242 -> 251; 243 -> 190; 244 -> 225; 245 -> 158; 246 -> 218; 247 -> 80
          248 -> 248; 249 -> 246; 250 -> 145; 251 -> 209; 252 -> 136; 253 -> 78; 254 -> 194
          else -> 93
        }
        // seed xor key supplies two starting keys: the low byte for even indices and the second
        // byte for odd indices. Each is reduced by the shift modulo 256; for example, a low byte
        // of 10 with a shift of 20 gives -10, which wraps to 246.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions form two independent streams. After each character, its key is
        // rotated right by 3 within 8 bits (1 becomes 32) and XORed with the just-unmasked
        // character. So each key depends on every earlier character of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = ((evenKey ushr 3) or (evenKey shl 5) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3) or (oddKey shl 5) xor chars[i].code) and 0xff
          }
        }
        decodedTexts[slot] = String(chars).intern()
      }
      return decodedTexts[slot]!!
    }
  }
}
