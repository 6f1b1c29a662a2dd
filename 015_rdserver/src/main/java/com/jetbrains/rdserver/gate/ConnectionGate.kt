/*
 * Gates one incoming connection attempt: guest wires offered through accept are collected, the
 * host is asked for confirmation once, and the decision is turned into a single result pairing the
 * chosen wire with that decision. Each accept call gets its own future, derived from that shared
 * result, that maps it to an AcceptanceResult for its wire. The selected wire, the pending list
 * and the futures are shared state that the decision callback and accept both read. When the
 * result holds no wire, or the chosen wire leaves the connected or connecting state, the gate's
 * lifetime ends and the host is told on the application thread. Log text comes from a masked
 * string table that is decoded lazily in the companion object.
 */
package com.jetbrains.rdserver.gate

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.application
import com.jetbrains.codeWithMe.token.ConnectionToken
import com.jetbrains.rd.platform.codeWithMe.wire.AcceptanceResult
import com.jetbrains.rd.platform.codeWithMe.wire.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.wire.ConnectingState
import com.jetbrains.rd.platform.codeWithMe.wire.GuestWire
import com.jetbrains.rd.platform.util.delayFuture
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.tcp.ConnectionManager
import com.jetbrains.rdserver.connection.ConnectionSettings
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A gate resolves at most once: every wire offered to it shares the same decision, and only one
 * wire can be the one that proceeds.
 */
class ConnectionGate(
  val host: ConnectionManager,
  val settings: ConnectionSettings,
  private val guestAllowed: Boolean
) {
  val title = settings.title
  val hostName = settings.hostName
  /**
   * Ended by close, by a result with no wire, or when the chosen wire drops out of the connected
   * and connecting states; ending it notifies the host.
   */
  private val lifetime = LifetimeDefinition()
  /**
   * Handed to the host in askConfirmation and completed there with the user's choice.
   */
  private val decisionFuture = CompletableFuture<ConfirmationDecision>()
  /**
   * Holds the winning wire and the decision; the wire is null for DECLINED and GUEST, which every
   * caller then shares.
   */
  private val resultFuture = CompletableFuture<Pair<GuestWire?, ConfirmationDecision>>()

  /**
   * Every wire passed to accept, in arrival order; onConfirmed falls back to the first one when no
   * acceptable wire was selected.
   */
  private val pendingWires = arrayListOf<GuestWire>()
  /**
   * Makes sure the host is asked for confirmation only once, however many wires arrive.
   */
  private val confirmationStarted = AtomicBoolean()

  /**
   * The first wire whose client info is acceptable; later wires never replace it.
   */
  private var selectedWire: GuestWire? = null

  companion object {
    /**
     * Walks each blob entry by entry, unmasks the characters and stores the interned results in
     * order, so each table slot matches one index used by decryptString.
     */
    private val encryptedStrings: Array<String?> = run {
      val strings = arrayOfNulls<String>(22)
      var count = 0
      // two blobs of length-prefixed entries, each masked with its own key
      for ((blob, firstLength, blobKey) in listOf(Triple("", 17, 122), Triple("", 36, 99))) {
        var index = 0
        var entryLength = firstLength
        while (true) {
          // The first entry's length comes from the triple; each later length is the character
          // right after the previous entry, which is skipped before slicing.
          val chars = blob.substring(index, index + entryLength).toCharArray()
          var i = 0
          do {
            val mask = when (i % 7) {
              0 -> 23
              1 -> 35
              2 -> 104
              3 -> 121
              4 -> 121
              5 -> 88
              else -> 68
            }
            // The mask cycles every 7 characters and is combined with the blob key, e.g. key 122
            // with mask 23 at position 0 gives 109 as the XOR value.
            chars[i] = (chars[i].code xor (blobKey xor mask)).toChar()
            i++
          } while (i < chars.size)
          strings[count++] = String(chars).intern()
          index += entryLength
          if (index >= blob.length) break
          entryLength = blob[index].code
          index++
        }
      }
      strings
    }
    /**
     * Cache of decoded entries, filled on first request so each slot is decoded at most once.
     */
    private val decryptedStrings = arrayOfNulls<String>(22)
    private val LOG = logger<ConnectionGate>()

    // decodes one entry of the masked string table on first use and caches it
    private fun decryptString(selector: Int, keySeed: Int, callerKey: Int): String {
      // The three arguments are folded into a table index, so the same selector gives different
      // slots for different caller keys; the low 16 bits are kept.
      val index = (selector xor callerKey xor 0xffff99f6.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first character's low byte picks an offset from the table that follows, and that
        // offset is subtracted from both running keys.
        val offset = when (chars[0].code and 0xff) {
          0 -> 224
          1 -> 35
          2 -> 196
          3 -> 68
          4 -> 9
          5 -> 69
          6 -> 81
          7 -> 46
          8 -> 11
          9 -> 230
          10 -> 180
          11 -> 119
          12 -> 99
          13 -> 193
          14 -> 240
          15 -> 247
          16 -> 91
          17 -> 94
          18 -> 33
          19 -> 62
          20 -> 138
          21 -> 211
          22 -> 127
          23 -> 109
          24 -> 190
          25 -> 64
          26 -> 168
          27 -> 164
          28 -> 233
          29 -> 41
          30 -> 162
          31 -> 92
          32 -> 43
          33 -> 229
          34 -> 24
          35 -> 31
          36 -> 7
          37 -> 184
          38 -> 149
          39 -> 226
          40 -> 54
          41 -> 12
          42 -> 123
          43 -> 201
          44 -> 137
          45 -> 116
          46 -> 187
          47 -> 151
          48 -> 243
          49 -> 52
          50 -> 56
          51 -> 245
          52 -> 47
          53 -> 131
          54 -> 152
          55 -> 55
          56 -> 74
          57 -> 88
          58 -> 106
          59 -> 53
          60 -> 194
          61 -> 111
          62 -> 73
          63 -> 102
          64 -> 165
          65 -> 174
          66 -> 142
          67 -> 249
          68 -> 145
          69 -> 208
          70 -> 244
          71 -> 209
          72 -> 18
          73 -> 255
          74 -> 166
          75 -> 139
          76 -> 25
          77 -> 121
          78 -> 181
          79 -> 28
          80 -> 242
          81 -> 188
          82 -> 236
          83 -> 16
          84 -> 71
          85 -> 122
          86 -> 202
          87 -> 79
          88 -> 17
          89 -> 101
          90 -> 120
          91 -> 59
          92 -> 192
          93 -> 176
          94 -> 70
          95 -> 237
          96 -> 38
          97 -> 112
          98 -> 83
          99 -> 90
          100 -> 203
          101 -> 143
          102 -> 250
          103 -> 66
          104 -> 195
          105 -> 65
          106 -> 134
          107 -> 126
          108 -> 118
          109 -> 157
          110 -> 19
          111 -> 125
          112 -> 130
          113 -> 159
          114 -> 96
          115 -> 239
          116 -> 13
          117 -> 156
          118 -> 72
          119 -> 80
          120 -> 191
          121 -> 175
          122 -> 206
          123 -> 128
          124 -> 29
          125 -> 158
          126 -> 148
          127 -> 234
          128 -> 58
          129 -> 150
          130 -> 77
          131 -> 223
          132 -> 105
          133 -> 154
          134 -> 98
          135 -> 51
          136 -> 114
          137 -> 189
          138 -> 42
          139 -> 205
          140 -> 231
          141 -> 200
          142 -> 5
          143 -> 75
          144 -> 132
          145 -> 10
          146 -> 49
          147 -> 50
          148 -> 14
          149 -> 61
          150 -> 210
          151 -> 220
          152 -> 104
          153 -> 110
          154 -> 107
          155 -> 178
          156 -> 8
          157 -> 221
          158 -> 207
          159 -> 67
          160 -> 34
          161 -> 44
          162 -> 155
          163 -> 97
          164 -> 160
          165 -> 135
          166 -> 0
          167 -> 167
          168 -> 129
          169 -> 253
          170 -> 235
          171 -> 21
          172 -> 161
          173 -> 197
          174 -> 89
          175 -> 124
          176 -> 86
          177 -> 216
          178 -> 215
          179 -> 136
          180 -> 2
          181 -> 45
          182 -> 219
          183 -> 214
          184 -> 100
          185 -> 3
          186 -> 179
          187 -> 78
          188 -> 115
          189 -> 60
          190 -> 39
          191 -> 76
          192 -> 57
          193 -> 183
          194 -> 1
          195 -> 182
          196 -> 222
          197 -> 171
          198 -> 82
          199 -> 146
          200 -> 173
          201 -> 218
          202 -> 6
          203 -> 37
          204 -> 213
          205 -> 32
          206 -> 186
          207 -> 84
          208 -> 225
          209 -> 238
          210 -> 22
          211 -> 204
          212 -> 251
          213 -> 103
          214 -> 15
          215 -> 85
          216 -> 144
          217 -> 36
          218 -> 252
          219 -> 227
          220 -> 23
          221 -> 141
          222 -> 40
          223 -> 228
          224 -> 163
          225 -> 113
          226 -> 246
          227 -> 172
          228 -> 185
          229 -> 170
          230 -> 232
          231 -> 169
          232 -> 254
          233 -> 108
          234 -> 177
          235 -> 140
          236 -> 27
          237 -> 133
          238 -> 147
          239 -> 30
          240 -> 117
          241 -> 4
          242 -> 63
          243 -> 198
          244 -> 241
          245 -> 48
          246 -> 217
          247 -> 212
          248 -> 87
          249 -> 199
          250 -> 26
          251 -> 95
          252 -> 20
          253 -> 153
          254 -> 248
          else -> 93
        }
        val mixedKey = keySeed xor callerKey
        // The subtraction can go negative, so 256 is added to keep the key in 0..255, e.g. a low
        // byte of 10 with offset 35 gives -25 and then 231.
        var evenKey = (mixedKey and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        // The odd-position key starts from the second byte of the mixed key, wrapped into 0..255
        // in the same way.
        var oddKey = ((mixedKey and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After each character the key is rotated right by 3 within 8 bits and XORed with the
            // decoded character, e.g. 16 rotates to 2, so each key depends on every earlier output
            // at its parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }

  init {
    // DECLINED and GUEST finish with no wire at once; for the other decisions the wire is picked
    // in onConfirmed, after a delay if none has been selected yet.
    decisionFuture.thenAccept { state ->
      when (state) {
        ConfirmationDecision.DECLINED, ConfirmationDecision.GUEST -> resultFuture.complete(null to state)
        else -> if (selectedWire == null) {
          // no wire selected yet: confirm after a short delay
          delayFuture(Duration.ofSeconds(2)).thenAccept {
            onConfirmed(state!!)
          }
        } else {
          onConfirmed(state!!)
        }
      }
    }
    // The debug check means the table entries are decoded only when debug logging is on.
    lifetime.onTermination {
      if (LOG.isDebugEnabled) {
        LOG.debug(decryptString(-816991421, 817002342, 816982715) + title + decryptString(-816991422, 817002199, 816982715))
      }
      // The host is notified later on the application thread, not from whatever thread ended the
      // lifetime.
      application.invokeLater {
        host.onGateTerminated(this)
      }
    }
    // The chosen wire's state is followed for the gate's lifetime, so the gate ends as soon as
    // that wire is neither connected nor connecting; with no wire it ends right away.
    resultFuture.handle { result, _ ->
      val (wire) = result
      wire?.connectionState?.advise(lifetime.lifetime) {
        if (it != ConnectedState && it != ConnectingState) {
          lifetime.terminate()
        }
      } ?: lifetime.terminate()
    }
  }

  private fun onConfirmed(state: ConfirmationDecision) {
    // Both the delayed decision callback and accept can get here, so only the first call completes
    // the result.
    if (resultFuture.isDone) return

    // Prefers the selected acceptable wire; if none was chosen even after the delay, the first
    // pending wire wins.
    val resultWire = selectedWire ?: pendingWires.first()
    if (LOG.isDebugEnabled) {
      LOG.debug(decryptString(1123835463, -1123817460, -1123825741) + resultWire.id + decryptString(1123835462, 1123829131, -1123825741) + title)
    }
    resultFuture.complete(Pair(resultWire, state))
  }

  fun close() {
    lifetime.terminate()
  }

  private fun askConfirmation(connectionSettings: ConnectionSettings, token: ConnectionToken?) {
    // compareAndSet lets only the first caller through, so later wires reuse the request already
    // made.
    if (!confirmationStarted.compareAndSet(false, true)) return

    host.askForConfirmationIfNeeded(title, connectionSettings, token, decisionFuture)
  }

  /**
   * A missing client model or client info counts as not acceptable.
   */
  private fun canAccept(it: GuestWire): Boolean = it.clientModel?.clientInfo?.isAcceptable == true

  private fun decide(
    wire: GuestWire,
    wireAndState: Pair<GuestWire?, ConfirmationDecision>,
    _t: Throwable?
  ): AcceptanceResult {
    val (resultWire, state) = wireAndState
    // The lambda form builds this message, and decodes its entries, only when debug is on.
    LOG.debug { decryptString(-402988111, 402997816, 403012182) + wire.id + decryptString(-402988110, -402983931, 403012182) + resultWire?.id + decryptString(-402988109, -402983260, 403012182) + state }

    // A null result wire means the decision applies to every wire, e.g. with result (A, ACCEPTED)
    // wire A gets ACCEPTED and wire B gets DECLINED, while (null, GUEST) gives every wire
    // GUEST_LIMIT_REACHED.
    val wiresEqual = resultWire === wire || resultWire == null
    if (LOG.isDebugEnabled) {
      LOG.debug(decryptString(-402988108, -402999629, 403012182) + wiresEqual)
    }

    // Only the wire that won, or every wire when none won, sees the real decision; the rest are
    // declined.
    return if (wiresEqual) when (state) {
      ConfirmationDecision.ACCEPTED -> AcceptanceResult.ACCEPTED
      ConfirmationDecision.PASSWORD -> AcceptanceResult.PASSWORD_REQUIRED
      ConfirmationDecision.GUEST -> AcceptanceResult.GUEST_LIMIT_REACHED
      ConfirmationDecision.DECLINED -> AcceptanceResult.USER_DECLINED
    } else AcceptanceResult.DECLINED
  }

  /**
   * Offers a wire to the gate and returns a future that completes once the gate has picked a wire
   * and a decision.
   */
  fun accept(
    wire: GuestWire,
    connectionSettings: ConnectionSettings,
    token: ConnectionToken?
  ): CompletableFuture<AcceptanceResult> {
    // Only the first acceptable wire is selected; other wires are still recorded and still get an
    // answer.
    if (canAccept(wire) && (selectedWire == null)) {
      if (LOG.isDebugEnabled) {
        LOG.debug(decryptString(-764479127, -764486902, 764502169) + wire.id + decryptString(-764479128, 764487663, 764502169))
      }
      selectedWire = wire

      //special case when confirmation comes before accept
      if (decisionFuture.isDone) {
        if (LOG.isDebugEnabled) {
          LOG.debug(decryptString(-764479129, -764491742, 764502169) + decisionFuture.get())
        }
        // The decision callback has already run, and without this call an ACCEPTED or PASSWORD
        // decision could wait on its delay instead of finishing now.
        onConfirmed(decisionFuture.get())
      }
    }

    // The list is guarded with a lock here, as wires can arrive from more than one caller.
    synchronized(pendingWires) {
      pendingWires.add(wire)
    }

    if (LOG.isDebugEnabled) {
      LOG.debug(decryptString(-764479131, 764486765, 764502169) + wire.id + decryptString(-764479132, 764483303, 764502169) + title)
    }
    askConfirmation(connectionSettings, token)
    // Each caller's future is derived from the shared result, so every wire is answered once the
    // gate resolves.
    return resultFuture.handle { x, y ->
      decide(wire, x, y)
    }
  }
}
