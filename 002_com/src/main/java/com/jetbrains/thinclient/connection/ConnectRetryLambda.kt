package com.jetbrains.thinclient.connection

import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.jetbrains.rd.platform.codeWithMe.E.E.G
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.connection.errors.ConnectionLostException
import com.jetbrains.thinclient.connection.errors.RetriesExhaustedException
import com.jetbrains.thinclient.connection.errors.RetryAbortException
import com.jetbrains.thinclient.connection.errors.ThinClientException
import com.jetbrains.thinclient.connection.errors.ThinClientHttpException
import com.jetbrains.thinclient.connection.options.ReconnectOptions
import com.jetbrains.thinclient.connection.reconnect.ReconnectTrigger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.time.TimeSource

/**
 * Keeps connecting to the server in a loop. Once a connection is established, the
 * connection time is logged and [action] runs for the result; when it completes, a new
 * connection is made. A failed attempt is logged and retried after a delay.
 *
 * The retry behavior is governed by the retry policy of the settings:
 * - A maximum number of counted attempts before giving up (`maxAttempts`).
 * - A flag telling that failed attempts are not counted at all (`isUnlimited`).
 *
 * [RetryAbortException] and [ErrorHttpResponseException] stop the retry loop immediately.
 *
 * @property settings The connection settings that define retry behavior.
 * @property params The parameters for the new connection.
 * @property handler The handler passed to each new connector.
 * @property action A lambda function to be executed when a connection is established.
 */
internal class ConnectRetryLambda(
  private val settings: ConnectionSettings,
  private val params: ConnectParams,
  private val handler: ByteHandler,
  private val action: suspend ConnectResult.() -> Unit,
) {
  /**
   * The entry point of the retry logic. This function implements an infinite loop
   * that continuously attempts to connect to the server.
   *
   * The loop's behavior is as follows:
   * 1. Report the connection state and connect within a lifetime nested in [lifetime].
   * 2. On success, log the time since the start and execute the `action` lambda.
   *    When it completes, the cycle starts over.
   * 3. On failure, unless failures are unlimited, decrement the retry counter. If the
   *    counter hits zero, the loop terminates with a [RetriesExhaustedException].
   * 4. Otherwise log the failure, terminate the nested lifetime, wait for the retry
   *    delay and loop back to step 1.
   *
   * An I/O error caused by a missing file ends the loop with a [ConnectionLostException].
   *
   * @param lifetime The parent lifetime for this service. A nested lifetime is
   *                 created for each connection attempt.
   */
  suspend operator fun invoke(scope: CoroutineScope, lifetime: Lifetime) {
    val stringKey = 79402217811212L
    val retryParams = settings.retryPolicy()
    var retryCounter = retryParams.maxAttempts()
    val connectionStartMark = TimeSource.Monotonic.markNow()
    while (true) {
      scope.coroutineContext.ensureActive()
      ReconnectTrigger.waiter.report(G.E)
      val nestedLifetime = lifetime.createNested()
      val (connector, result) = try {
        val newConnector = ThinClientConnector(nestedLifetime, params, handler, null)
        newConnector to newConnector.connect(settings)
      }
      catch (e: RetryAbortException) {
        throw e
      }
      catch (e: ErrorHttpResponseException) {
        throw ThinClientHttpException(e.presentableMessage)
      }
      catch (e: Throwable) {
        scope.coroutineContext.ensureActive()
        val isRetry = when {
          // An I/O error caused by a missing file is not retried
          e is IOException && e.cause is FileNotFoundException -> {
            throw ConnectionLostException()
          }
          else -> retryParams.isUnlimited()
        }
        if (!isRetry) {
          retryCounter--
          ThinClientConnector.getLogger().info(
            decryptString(-1157479170 - -(-2025).toChar().code, 1157348100 + (-10173).toChar().code, stringKey.toInt()) + retryCounter)
          if (retryCounter <= 0) {
            throw RetriesExhaustedException(settings.address(), retryParams.maxAttempts())
          }
        }
        if (e is ThinClientException) {
          // Logged without a stack trace
          ThinClientConnector.getLogger().warn(
            decryptString(-1157479170 - -(-2026).toChar().code, -1157348100 + -(-9828).toChar().code, stringKey.toInt()) +
            e.message +
            decryptString(-1157479170 - -(-2023).toChar().code, 1157348100 + (-3541).toChar().code, stringKey.toInt()))
        }
        else {
          // Other failures are logged with their stack trace
          ThinClientConnector.getLogger().warn(
            decryptString(-1157479170 - -(-2024).toChar().code, -1157479170 - -(-4835).toChar().code, stringKey.toInt()), e)
        }
        nestedLifetime.terminate()
        delay(ReconnectOptions.retryDelay().get())
        continue
      }
      val timeToConnection = connectionStartMark.elapsedNow()
      ThinClientConnector.getLogger().info(
        decryptString(-1157479170 - -(-2029).toChar().code, 1157479170 - (-779).toChar().code, stringKey.toInt()) +
        timeToConnection.inWholeMilliseconds +
        decryptString(-1157479170 - -(-2030).toChar().code, -1157348100 + -(-13656).toChar().code, stringKey.toInt()))
      coroutineScope { result.withConnection { action() } }
    }
  }

  private companion object {
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    init {
      val pieces = arrayOfNulls<String>(7)
      var count = 0
      var source = ""
      var sourceLength = "".length
      var chunkLength = '2'.code
      var position = -1
      var salt = 59
      var lastBlock = false
      // The encoded data is split into chunks, each preceded by its length
      while (true) {
        position++
        val chars = source.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          val mask = when (j % 7) { 0 -> 80; 1 -> 111; 2 -> 110; 3 -> 17; 4 -> 92; 5 -> 25; else -> 41 }
          chars[j] = (chars[j].code xor (salt xor mask)).toChar()
          j++
        } while (j < chars.size)
        pieces[count++] = String(chars).intern()
        position += chunkLength
        if (position < sourceLength) {
          chunkLength = source[position].code
          continue
        }
        if (lastBlock) {
          break
        }
        source = ""
        sourceLength = "".length
        chunkLength = 3
        position = -1
        salt = 100
        lastBlock = true
      }
      encryptedStrings = pieces
      decryptedStrings = arrayOfNulls(7)
    }

    fun decryptString(first: Int, second: Int, key: Int): String {
      val index = (first xor key xor 0xffff9019.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        val seed = when (chars[0].code and 0xff) {
          0 -> 146; 1 -> 65; 2 -> 179; 3 -> 75; 4 -> 74; 5 -> 237; 6 -> 156; 7 -> 157
          8 -> 188; 9 -> 132; 10 -> 1; 11 -> 201; 12 -> 107; 13 -> 49; 14 -> 115; 15 -> 105
          16 -> 161; 17 -> 93; 18 -> 182; 19 -> 128; 20 -> 62; 21 -> 184; 22 -> 48; 23 -> 42
          24 -> 178; 25 -> 158; 26 -> 130; 27 -> 31; 28 -> 210; 29 -> 177; 30 -> 67; 31 -> 11
          32 -> 20; 33 -> 57; 34 -> 120; 35 -> 89; 36 -> 59; 37 -> 80; 38 -> 205; 39 -> 240
          40 -> 186; 41 -> 69; 42 -> 96; 43 -> 36; 44 -> 252; 45 -> 243; 46 -> 116; 47 -> 90
          48 -> 10; 49 -> 95; 50 -> 200; 51 -> 168; 52 -> 68; 53 -> 50; 54 -> 81; 55 -> 71
          56 -> 218; 57 -> 150; 58 -> 72; 59 -> 190; 60 -> 236; 61 -> 85; 62 -> 153; 63 -> 66
          64 -> 41; 65 -> 212; 66 -> 173; 67 -> 16; 68 -> 18; 69 -> 227; 70 -> 61; 71 -> 245
          72 -> 149; 73 -> 111; 74 -> 122; 75 -> 225; 76 -> 125; 77 -> 109; 78 -> 97; 79 -> 131
          80 -> 191; 81 -> 8; 82 -> 7; 83 -> 137; 84 -> 29; 85 -> 141; 86 -> 118; 87 -> 254
          88 -> 176; 89 -> 78; 90 -> 249; 91 -> 198; 92 -> 167; 93 -> 51; 94 -> 87; 95 -> 56
          96 -> 159; 97 -> 145; 98 -> 35; 99 -> 234; 100 -> 123; 101 -> 181; 102 -> 17; 103 -> 114
          104 -> 195; 105 -> 241; 106 -> 119; 107 -> 251; 108 -> 40; 109 -> 110; 110 -> 60; 111 -> 129
          112 -> 224; 113 -> 196; 114 -> 208; 115 -> 12; 116 -> 46; 117 -> 126; 118 -> 84; 119 -> 152
          120 -> 206; 121 -> 37; 122 -> 217; 123 -> 147; 124 -> 117; 125 -> 232; 126 -> 58; 127 -> 215
          128 -> 199; 129 -> 165; 130 -> 162; 131 -> 169; 132 -> 209; 133 -> 170; 134 -> 134; 135 -> 203
          136 -> 194; 137 -> 135; 138 -> 104; 139 -> 216; 140 -> 140; 141 -> 6; 142 -> 15; 143 -> 142
          144 -> 32; 145 -> 38; 146 -> 22; 147 -> 23; 148 -> 211; 149 -> 100; 150 -> 231; 151 -> 183
          152 -> 189; 153 -> 47; 154 -> 185; 155 -> 3; 156 -> 86; 157 -> 24; 158 -> 13; 159 -> 172
          160 -> 244; 161 -> 214; 162 -> 242; 163 -> 180; 164 -> 164; 165 -> 102; 166 -> 2; 167 -> 250
          168 -> 94; 169 -> 33; 170 -> 53; 171 -> 197; 172 -> 148; 173 -> 127; 174 -> 139; 175 -> 88
          176 -> 239; 177 -> 193; 178 -> 63; 179 -> 92; 180 -> 219; 181 -> 98; 182 -> 73; 183 -> 82
          184 -> 175; 185 -> 99; 186 -> 160; 187 -> 19; 188 -> 121; 189 -> 247; 190 -> 238; 191 -> 30
          192 -> 174; 193 -> 226; 194 -> 144; 195 -> 229; 196 -> 113; 197 -> 83; 198 -> 207; 199 -> 204
          200 -> 34; 201 -> 91; 202 -> 220; 203 -> 163; 204 -> 70; 205 -> 233; 206 -> 248; 207 -> 45
          208 -> 223; 209 -> 4; 210 -> 0; 211 -> 187; 212 -> 154; 213 -> 213; 214 -> 44; 215 -> 138
          216 -> 155; 217 -> 54; 218 -> 136; 219 -> 192; 220 -> 108; 221 -> 27; 222 -> 52; 223 -> 43
          224 -> 222; 225 -> 151; 226 -> 166; 227 -> 255; 228 -> 79; 229 -> 14; 230 -> 101; 231 -> 202
          232 -> 106; 233 -> 21; 234 -> 230; 235 -> 133; 236 -> 55; 237 -> 25; 238 -> 221; 239 -> 124
          240 -> 28; 241 -> 171; 242 -> 39; 243 -> 103; 244 -> 9; 245 -> 235; 246 -> 76; 247 -> 77
          248 -> 228; 249 -> 5; 250 -> 112; 251 -> 26; 252 -> 64; 253 -> 253; 254 -> 143
          else -> 246
        }
        val mixed = second xor key
        var evenKey = (mixed and 0xff) - seed
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - seed
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd characters are decoded with separate rolling keys
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
