/*
 * Handles gateway link events one at a time. A Disconnect event cancels the current connection
 * job, waits for it to end, and clears it. A NewConnection event either changes the URL on the
 * running connection or starts a new one through ConnectionLauncher and acts on the launch status.
 * The current connection lives in a Ref shared with the caller, so it carries over from one
 * emitted event to the next. Log text comes from decryptString, which reads the string table that
 * the companion's init block unpacks.
 */
package com.jetbrains.thinclient.gatewayLink

import com.jetbrains.thinclient.connection.ConnectionLauncher
import com.jetbrains.thinclient.connection.ConnectionSettings
import com.jetbrains.thinclient.connection.launcher.ConnectionParams
import com.jetbrains.thinclient.connection.launcher.Failed
import com.jetbrains.thinclient.connection.launcher.Ready
import com.jetbrains.thinclient.connection.launcher.Starting
import com.jetbrains.thinclient.connection.launcher.VersionMismatch
import com.jetbrains.thinclient.connection.reconnect.ReconnectTrigger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch

/**
 * Collects GatewayLinkEvent values. lastConnection holds the current ConnectionProcess, or null
 * when there is none. outer supplies the user name and the close, interrupt and connection-start
 * steps. scope owns every job launched for a connection.
 */
internal class LaunchConnectionTrackerCollector(
    private val lastConnection: Ref.ObjectRef<GatewayLinkHandler.ConnectionProcess?>,
    private val outer: GatewayLinkHandler,
    private val scope: CoroutineScope,
) : FlowCollector<GatewayLinkEvent> {
    override suspend fun emit(value: GatewayLinkEvent) {
        // toInt() keeps only the low 32 bits of this Long, and the result is passed as the seed to
        // every decryptString call below.
        val stringKey = 77233454810147L

        run {
            when (value) {
                is GatewayLinkHandler.Disconnect -> run {
                    GatewayLinkHandler.logger.info(decryptString(1352904540 + 19658, 1352904540 + 6073, stringKey.toInt()))
                    // cancelAndJoin suspends until the old job and its exit-watcher child have
                    // finished, so the ref is cleared only after the old connection has stopped.
                    lastConnection.element?.job?.cancelAndJoin()
                    lastConnection.element = null
                }

                is GatewayLinkHandler.NewConnection -> run {
                    val newConnectionUrl = value.url
                    val currentConnectionProcess = lastConnection.element
                    // When a connection already exists, no second launch happens; only the URL
                    // that it reads is changed.
                    if (currentConnectionProcess != null) {
                        // there is an existing connection. Only update settings
                        val url = currentConnectionProcess.urlFlow
                        val currentSettings = url.value
                        GatewayLinkHandler.logger.info(
                            decryptString(1352904540 + 19659, -1352904540 - 13130, stringKey.toInt()) + currentSettings.url +
                                decryptString(1352904540 + 19656, -1352904540 - 9851, stringKey.toInt()) + newConnectionUrl
                        )
                        // The running connection process was handed this same urlFlow at launch,
                        // so assigning the value from withUrl puts the new URL where it can see
                        // it.
                        url.value = url.value.withUrl(newConnectionUrl)
                        return@run
                    }
                    // Every status except Ready ends by calling outer.close(), so a failed,
                    // still-starting or mismatched launch leaves lastConnection null.
                    val status =
                        ConnectionLauncher.connect(ConnectionParams(userName = outer.userName, url = newConnectionUrl))
                    when (status) {
                        is Failed -> run {
                            GatewayLinkHandler.logger.error(decryptString(1352904540 + 19654, 1352904540 + 5892, stringKey.toInt()) + newConnectionUrl)
                            outer.close()
                        }

                        is Ready -> run {
                            GatewayLinkHandler.logger.info(decryptString(1352904540 + 19653, 1352904540 + 2096, stringKey.toInt()))
                            // This one flow is shared by the stored ConnectionProcess and
                            // startConnectionProcess, which lets later NewConnection events reach
                            // the live connection.
                            val urlFlow = MutableStateFlow(ConnectionSettings(newConnectionUrl))

                            // The launched job is stored with the flow, so a Disconnect can cancel
                            // both the exit watcher and the connection run through it.
                            lastConnection.element = GatewayLinkHandler.ConnectionProcess(
                                urlFlow,
                                scope.launch {
                                    // A child coroutine waits on the launched process's exit.
                                    // Because it is a child, the outer job completes only when
                                    // both it and startConnectionProcess have finished.
                                    launch {
                                        // The loop body ends in return@launch, so it makes a
                                        // single pass after the exit future completes.
                                        while (true) {
                                            val exitCode = status.process.onExit().await()
                                            GatewayLinkHandler.logger.info("Process exit called, interrupting connection process")
                                            // interrupt comes before close so that
                                            // startConnectionProcess is stopped first; the
                                            // InterruptedException this raises is swallowed by the
                                            // catch below.
                                            outer.interrupt()

                                            GatewayLinkHandler.logger.info("Process exited with exit code: $exitCode")
                                            outer.close()
                                            return@launch
                                        }
                                    }
                                    // This runs in the parent coroutine alongside the watcher, and
                                    // it is the part that gets interrupted when the process exits.
                                    try {
                                        outer.startConnectionProcess(status, urlFlow)
                                    } catch (e: InterruptedException) {
                                        // the connection process is interrupted once the IDE process exits
                                    }
                                },
                            )
                        }

                        is Starting -> run {
                            // A Starting status bumps the shared reconnect counter, logs the new
                            // count and then closes.
                            val newCount = ReconnectTrigger.getInstance().getCounter().increment()
                            GatewayLinkHandler.logger.info(decryptString(1352904540 + 19657, 1352904540 + 1737, stringKey.toInt()) + newCount)
                            outer.close()
                        }

                        is VersionMismatch -> run {
                            // Both client and server build values go into the error line before
                            // close is called.
                            GatewayLinkHandler.logger.error(
                                decryptString(1352904540 + 19655, 1352904540 - 7045, stringKey.toInt()) + status.clientBuild +
                                    decryptString(1352904540 + 19652, 1352904540 + 13563, stringKey.toInt()) + status.serverBuild
                            )
                            outer.close()
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the packed string table and a cache of decoded strings. Both arrays have nine slots,
     * indexed by the slot that decryptString computes.
     */
    private companion object {
        private val encryptedStrings: Array<String?>
        private val decryptedStrings: Array<String?>

        init {
            // Unpacks the length-prefixed string constants of two packed sections
            val unpacked = arrayOfNulls<String>(9)
            var count = 0
            var packed = ""
            var packedLength = packed.length
            // The length of the first chunk comes from this character's code. Each later chunk's
            // length is read from the character just before it.
            var chunkLength = ';'.code
            // offset starts at -1 so that the increment at the top of the loop makes the first
            // chunk start at index 0 and moves past each later length character.
            var offset = -1
            var sectionKey = 87
            var inSecondSection = false
            while (true) {
                offset++
                val chars = packed.substring(offset, offset + chunkLength).toCharArray()
                for (pos in chars.indices) {
                    // Each character is XORed with the section key combined with a mask picked by
                    // pos % 7, so the mask pattern repeats every seven characters.
                    chars[pos] = (chars[pos].code xor (sectionKey xor unpackMask(pos % 7))).toChar()
                }
                unpacked[count++] = String(chars).intern()
                offset += chunkLength
                // While characters remain, the one at offset gives the next chunk's length and the
                // loop goes on.
                if (offset < packedLength) {
                    chunkLength = packed[offset].code
                    continue
                }
                // The loop ends once the second section has been used up.
                if (inSecondSection) {
                    break
                }
                // Switches to the second section, which has its own first length and key, and
                // resets offset the same way as the first.
                packed = ""
                packedLength = packed.length
                chunkLength = 'D'.code
                offset = -1
                sectionKey = 24
                inSecondSection = true
            }
            encryptedStrings = unpacked
            decryptedStrings = arrayOfNulls(9)
        }

        /**
         * Picks the mask for a position within a seven-character cycle; positions 0 to 5 are
         * listed and 6 falls to else.
         */
        private fun unpackMask(position: Int): Int = when (position) {
            0 -> 105
            1 -> 105
            2 -> 101
            3 -> 4
            4 -> 52
            5 -> 121
            else -> 10
        }

        // Decodes an obfuscated string constant on first use and caches it
        private fun decryptString(index: Int, key: Int, seed: Int): String {
            // The index is XORed with the seed and a constant, and the result is masked to 16 bits
            // to get the slot, which is both the table entry and the cache key.
            val slot = (index xor seed xor 0x7805) and 0xffff
            // A slot is decoded only the first time it is asked for; later calls return the
            // cached, interned string.
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The first character's low byte, always in 0..255, picks a shift through keyShift
                // that is taken off both starting keys.
                val shift = keyShift(chars[0].code and 0xff)
                val mixed = key xor seed
                // Even positions start from the low byte of key xor seed. If the shift makes it
                // negative, 256 is added; for example 10 minus 30 is -20, which becomes 236.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                // Odd positions start from the second byte of key xor seed, with the same wrap
                // into 0..255.
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (pos in chars.indices) {
                    if (pos % 2 == 0) {
                        chars[pos] = (chars[pos].code xor evenKey).toChar()
                        // The key is rotated right by 3 within 8 bits and then XORed with the
                        // decoded character, so each key depends on the text already decoded at
                        // its parity. For example, a key of 1 rotates to 32.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[pos].code) and 0xff
                    } else {
                        chars[pos] = (chars[pos].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[pos].code) and 0xff
                    }
                }
                // Storing the interned result fills the cache, so the read below finds a value.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }

        /**
         * Maps the byte value to a shift in 0..255. Inputs 0 to 254 are listed, and else covers
         * the only remaining masked value, 255.
         */
        private fun keyShift(value: Int): Int = when (value) {
            0 -> 204
            1 -> 41
            2 -> 8
            3 -> 214
            4 -> 123
            5 -> 179
            6 -> 2
            7 -> 195
            8 -> 35
            9 -> 164
            10 -> 34
            11 -> 21
            12 -> 205
            13 -> 240
            14 -> 30
            15 -> 177
            16 -> 142
            17 -> 192
            18 -> 63
            19 -> 46
            20 -> 153
            21 -> 45
            22 -> 219
            23 -> 65
            24 -> 197
            25 -> 0
            26 -> 111
            27 -> 196
            28 -> 61
            29 -> 15
            30 -> 147
            31 -> 163
            32 -> 171
            33 -> 70
            34 -> 203
            35 -> 82
            36 -> 87
            37 -> 137
            38 -> 151
            39 -> 129
            40 -> 75
            41 -> 200
            42 -> 181
            43 -> 217
            44 -> 4
            45 -> 126
            46 -> 89
            47 -> 43
            48 -> 190
            49 -> 232
            50 -> 174
            51 -> 26
            52 -> 246
            53 -> 183
            54 -> 10
            55 -> 28
            56 -> 7
            57 -> 79
            58 -> 109
            59 -> 165
            60 -> 239
            61 -> 99
            62 -> 23
            63 -> 122
            64 -> 14
            65 -> 96
            66 -> 42
            67 -> 251
            68 -> 186
            69 -> 146
            70 -> 250
            71 -> 158
            72 -> 64
            73 -> 20
            74 -> 13
            75 -> 121
            76 -> 156
            77 -> 252
            78 -> 235
            79 -> 53
            80 -> 255
            81 -> 104
            82 -> 95
            83 -> 213
            84 -> 55
            85 -> 128
            86 -> 236
            87 -> 90
            88 -> 132
            89 -> 17
            90 -> 249
            91 -> 97
            92 -> 40
            93 -> 247
            94 -> 67
            95 -> 39
            96 -> 54
            97 -> 127
            98 -> 210
            99 -> 198
            100 -> 243
            101 -> 94
            102 -> 173
            103 -> 248
            104 -> 3
            105 -> 56
            106 -> 113
            107 -> 59
            108 -> 193
            109 -> 150
            110 -> 12
            111 -> 74
            112 -> 114
            113 -> 135
            114 -> 139
            115 -> 83
            116 -> 207
            117 -> 125
            118 -> 80
            119 -> 199
            120 -> 32
            121 -> 71
            122 -> 169
            123 -> 100
            124 -> 51
            125 -> 86
            126 -> 138
            127 -> 101
            128 -> 76
            129 -> 141
            130 -> 84
            131 -> 194
            132 -> 115
            133 -> 161
            134 -> 202
            135 -> 81
            136 -> 157
            137 -> 31
            138 -> 60
            139 -> 49
            140 -> 224
            141 -> 105
            142 -> 238
            143 -> 6
            144 -> 145
            145 -> 93
            146 -> 144
            147 -> 152
            148 -> 9
            149 -> 233
            150 -> 216
            151 -> 226
            152 -> 47
            153 -> 143
            154 -> 175
            155 -> 66
            156 -> 227
            157 -> 182
            158 -> 57
            159 -> 187
            160 -> 225
            161 -> 48
            162 -> 102
            163 -> 62
            164 -> 209
            165 -> 234
            166 -> 103
            167 -> 160
            168 -> 162
            169 -> 222
            170 -> 212
            171 -> 124
            172 -> 50
            173 -> 120
            174 -> 188
            175 -> 118
            176 -> 253
            177 -> 25
            178 -> 78
            179 -> 44
            180 -> 178
            181 -> 154
            182 -> 22
            183 -> 244
            184 -> 68
            185 -> 72
            186 -> 218
            187 -> 206
            188 -> 117
            189 -> 36
            190 -> 168
            191 -> 29
            192 -> 140
            193 -> 170
            194 -> 37
            195 -> 166
            196 -> 172
            197 -> 155
            198 -> 18
            199 -> 108
            200 -> 91
            201 -> 131
            202 -> 11
            203 -> 58
            204 -> 201
            205 -> 241
            206 -> 215
            207 -> 228
            208 -> 119
            209 -> 130
            210 -> 184
            211 -> 106
            212 -> 73
            213 -> 231
            214 -> 110
            215 -> 107
            216 -> 98
            217 -> 180
            218 -> 159
            219 -> 116
            220 -> 191
            221 -> 24
            222 -> 27
            223 -> 85
            224 -> 136
            225 -> 211
            226 -> 230
            227 -> 52
            228 -> 38
            229 -> 176
            230 -> 33
            231 -> 16
            232 -> 148
            233 -> 229
            234 -> 185
            235 -> 5
            236 -> 242
            237 -> 254
            238 -> 237
            239 -> 112
            240 -> 133
            241 -> 92
            242 -> 149
            243 -> 189
            244 -> 223
            245 -> 19
            246 -> 245
            247 -> 167
            248 -> 134
            249 -> 1
            250 -> 88
            251 -> 77
            252 -> 69
            253 -> 221
            254 -> 208
            else -> 220
        }
    }
}
