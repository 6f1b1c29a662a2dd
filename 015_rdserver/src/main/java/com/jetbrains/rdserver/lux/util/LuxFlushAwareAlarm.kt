/*
 * Periodically checks whether a bound component adapter has collected draw operations but has not
 * flushed them for longer than a set interval, using a pooled-thread alarm whose parent is the
 * adapter's disposable. Callers report each flush through notifyFlush, which resets the timestamp
 * that inspect compares against. When a stall is found, inspect gathers the window's painting
 * state: a reflectively read repaint manager member, the buffer strategy, the vsync flag and a
 * root pane flag. Depending on settings, it then logs that state, repairs each setting whose check
 * failed, and launches flushInspection on the EDT. Settings come from system properties read once
 * in the companion object, and their names and the log texts come from a string table that
 * decryptString decodes lazily.
 */
package com.jetbrains.rdserver.lux.util

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.Alarm
import com.jetbrains.rd.platform.codeWithMe.lux.util.setField
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.sun.java.swing.SwingUtilities3
import java.time.Instant
import javax.swing.JRootPane
import javax.swing.RepaintManager
import javax.swing.RootPaneContainer
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Requests run on a pooled thread and stop when adapter.disposable is disposed; inspect queues the
 * next check itself, which turns single requests into a repeating polling loop.
 */
class LuxFlushAwareAlarm(private val adapter: LuxComponentAdapter) :
    Alarm(Alarm.ThreadToUse.POOLED_THREAD, adapter.disposable) {
    /**
     * Set when the alarm is built, so the first check measures from construction until notifyFlush
     * is first called.
     */
    private var lastFlushTime: Instant = Instant.now()

    init {
        // When the setting is off, no request is ever queued and inspect never runs, because only
        // inspect itself queues further checks. The first check waits flushAwareFirstFlushDelayMs,
        // which is 2000 ms by default.
        if (flushAwareEnabled) {
            addRequest(::inspect, flushAwareFirstFlushDelayMs)
        }
    }

    /**
     * Must be called on every flush so the elapsed time in inspect starts again; with the default
     * 100 ms interval, a flush at t=5000 ms followed by a check at t=5050 ms sees 50 ms and does
     * nothing.
     */
    fun notifyFlush() {
        lastFlushTime = Instant.now()
    }

    private fun inspect() {
        // The same key value goes to every decryptString call in this method.
        val stringKey = 15499825128286L.toInt()
        val now = Instant.now()
        val millisecondsSinceLastFlush = now.toEpochMilli() - lastFlushTime.toEpochMilli()
        val bufferSize = adapter.drawOperationsCollected()
        // All three must hold: the adapter is bound, at least one draw operation is pending, and
        // strictly more than flushAwareIntervalMs has passed. With the default of 100, exactly 100
        // ms does not count, and an empty buffer never triggers however long ago the last flush
        // was.
        val needsFlush = adapter.isBound && bufferSize > 0 && millisecondsSinceLastFlush > flushAwareIntervalMs

        if (needsFlush) {
            // Precondition: a bound adapter has a window that implements RootPaneContainer;
            // otherwise the !! or the cast throws, and this run ends before the reschedule at the
            // bottom.
            val window = adapter.window!!
            val rootPaneContainer = window as RootPaneContainer
            // The checks and repairs below act on the manager Swing uses for this window's
            // component tree.
            val currentRepaintManager: RepaintManager = RepaintManager.currentManager(window)
            // Name of the repaint manager member to inspect, taken from the string table.
            val repaintManagerPropertyName = decryptString(711841170 - 17275, -711841170 - -2403, stringKey)
            // The property is read reflectively, it is not part of the public API
            val repaintManagerProperty =
                currentRepaintManager::class.memberProperties
                    .firstOrNull { it.name == repaintManagerPropertyName } as? KProperty1<RepaintManager, *>
            // Makes a non-public member readable; if no member matched, the ?. calls leave both
            // the property and its value null.
            repaintManagerProperty?.isAccessible = true
            val repaintManagerPropertyValue = repaintManagerProperty?.get(currentRepaintManager) as? Any

            val repaintManagerPropertyType = repaintManagerPropertyValue!!.javaClass.name.split("").last()

            // A null strategy means none has been created for the window yet; recovery then
            // creates one.
            val bufferStrategy = window.bufferStrategy
            // Reads the per-window vsync request flag through SwingUtilities3.
            val isVSyncRequested = SwingUtilities3.isVsyncRequested(window)

            val rootPane = rootPaneContainer.rootPane
            // True only when the root pane exists, a member with the decoded name is found, and
            // its value is the Boolean true; any missing piece gives false, which later makes
            // auto-recovery write that field.
            val rootPanePropertyEnabled = run {
                if (rootPane == null) {
                    return@run false
                }
                val rootPanePropertyName = decryptString(711841170 - 17281, -711841170 - 8426, stringKey)
                val rootPaneProperty =
                    rootPane::class.memberProperties
                        .firstOrNull { it.name == rootPanePropertyName } as? KProperty1<JRootPane, *>
                rootPaneProperty?.isAccessible = true
                (rootPaneProperty?.get(rootPane) as? Boolean) == true
            }

            if (flushAwareInformEnabled) {
                val forceFlushTemplate = if (flushAwareForceFlush) {
                    decryptString(711841170 - 17282, 711841170 - 17465, stringKey)
                } else {
                    ""
                }
                // Joins decoded text pieces with the gathered values in a fixed order: elapsed ms,
                // buffer size, optional force-flush text, repaint manager type, buffer strategy,
                // vsync flag, root pane flag. trimIndent then removes the common leading
                // indentation from the joined lines.
                val message = (decryptString(711841170 - 17279, -711841170 - -5837, stringKey) +
                        millisecondsSinceLastFlush +
                        decryptString(711841170 - 17280, 711841170 + 10701, stringKey) +
                        bufferSize +
                        decryptString(711841170 - 17269, -711841170 - -21555, stringKey) +
                        forceFlushTemplate +
                        decryptString(711841170 - 17270, 711841170 + 4789, stringKey) +
                        repaintManagerPropertyType +
                        decryptString(711841170 - 17267, 711841170 + 8017, stringKey) +
                        bufferStrategy +
                        decryptString(711841170 - 17268, 711841170 - 20222, stringKey) +
                        isVSyncRequested +
                        decryptString(711841170 - 17273, 711841170 - 5818, stringKey) +
                        rootPanePropertyEnabled +
                        decryptString(711841170 - 17274, 711841170 - 7644, stringKey)).trimIndent()

                // Logged at warn level on every run that finds a stall, so a lasting stall is
                // reported once per interval.
                logger.warn(message)
            }
            // Each repair is preceded by info logs and runs only when its own check failed, so
            // later inspections leave settings that are already fixed untouched.
            if (flushAwareAutoRecovery) {
                logger.info(decryptString(711841170 - 17271, 711841170 + 7763, stringKey))
                logger.info(decryptString(711841170 - 17272, -711841170 - 1209, stringKey))
                // On a mismatch with the decoded expected type text, a new instance of a class
                // named in the table is built through its no-argument constructor, which is made
                // accessible first.
                if (repaintManagerPropertyType != decryptString(711841170 - 17293, -711841170 - -14445, stringKey)) {
                    logger.info(decryptString(711841170 - 17294, 711841170 - 13068, stringKey))
                    // Class.forName and newInstance throw if the class or its constructor is
                    // missing, which ends this run before the reschedule.
                    val mgr = Class
                        .forName(decryptString(711841170 - 17291, -711841170 - 4904, stringKey))
                        .getDeclaredConstructor()
                        .apply { isAccessible = true }
                        .newInstance()
                    // Stores the new instance into a named field of the current repaint manager
                    // through setField.
                    setField(currentRepaintManager, decryptString(711841170 - 17292, 711841170 - 16648, stringKey), mgr)
                }
                logger.info(decryptString(711841170 - 17297, -711841170 - 6413, stringKey))
                if (bufferStrategy == null) {
                    logger.info(decryptString(711841170 - 17298, -711841170 - -2891, stringKey))
                    // Asks AWT for a strategy with two buffers on this window.
                    window.createBufferStrategy(2)
                }
                logger.info(decryptString(711841170 - 17295, 711841170 - 19893, stringKey))
                if (!isVSyncRequested) {
                    logger.info(decryptString(711841170 - 17296, -711841170 - 8161, stringKey))
                    // Turns the window's vsync request on when it was off.
                    SwingUtilities3.setVsyncRequested(window, true)
                }
                logger.info(decryptString(711841170 - 17285, -711841170 - -15454, stringKey))
                if (!rootPanePropertyEnabled) {
                    logger.info(decryptString(711841170 - 17286, 711841170 + 2328, stringKey))
                    // The root pane is fetched from the window again, and true is written into the
                    // same member the earlier check read.
                    val pane = (window as RootPaneContainer).rootPane
                    setField(pane, decryptString(711841170 - 17284, -711841170 - -15237, stringKey), true)
                }
            }
            // The coroutine runs in the adapter lifetime's scope on the EDT. ModalityState.any()
            // lets it run even while modal dialogs are open, and it carries the current ClientId
            // context.
            if (flushAwareForceFlush) {
                val scope = adapter.lifetime.coroutineScope
                scope.launch(
                    Dispatchers.EDT + ModalityState.any().asContextElement() + ClientId.coroutineContext()
                ) {
                    // inspect does not wait for this call and goes straight on to the reschedule.
                    flushInspection(this@LuxFlushAwareAlarm)
                }
            }
        }

        // Ends the polling loop once the alarm is disposed; otherwise the next line would queue
        // another check.
        if (isDisposed) {
            return
        }

        // Every run that gets here queues the next check flushAwareIntervalMs later (100 ms by
        // default), whether or not a stall was found.
        addRequest(::inspect, flushAwareIntervalMs)
    }

    companion object {
        /**
         * Raw table entries, filled once by the init block below and indexed by decryptString.
         */
        private val encryptedStrings: Array<String?>

        init {
            // Unpacks the chunked string table; every chunk after the first one is prefixed by its length
            val strings = arrayOfNulls<String>(42)
            // Index of the next slot in strings to fill.
            var count = 0
            var data = ""
            // Starting chunk length and chunkKey for the first block; the second block restarts
            // with length 25 and key 110.
            var chunkLength = 7
            var position = -1
            var chunkKey = 104
            var inSecondBlock = false
            while (true) {
                // Steps past the length character, or from -1 to 0 at the start of a block, so
                // position points at the first character of the chunk.
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                var charIndex = 0
                do {
                    // Each character is XORed with chunkKey xor one of seven masks chosen by its
                    // index modulo 7; for example, index 8 uses mask 114 (8 % 7 = 1), so the first
                    // block XORs it with 104 xor 114 = 26.
                    val mask = when (charIndex % 7) {
                        0 -> 86
                        1 -> 114
                        2 -> 75
                        3 -> 86
                        4 -> 2
                        5 -> 19
                        else -> 7
                    }
                    chars[charIndex] = (chars[charIndex].code xor (chunkKey xor mask)).toChar()
                    charIndex++
                } while (charIndex < chars.size)
                // Interned, so equal entries share one String instance.
                strings[count++] = String(chars).intern()
                position += chunkLength
                // If data remains, the character right after the chunk gives the next chunk's
                // length as its char code.
                if (position < data.length) {
                    chunkLength = data[position].code
                } else if (!inSecondBlock) {
                    data = ""
                    chunkLength = 25
                    position = -1
                    chunkKey = 110
                    inSecondBlock = true
                } else {
                    break
                }
            }
            encryptedStrings = strings
        }

        /**
         * Cache of decoded strings, parallel to encryptedStrings; a null slot means that entry has
         * not been decoded yet.
         */
        private val decryptedStrings = arrayOfNulls<String>(42)

        private val FLUSH_AWARE_ENABLED_KEY: String
        private val FLUSH_AWARE_INFORM_KEY: String
        private val FLUSH_AWARE_INTERVAL_KEY: String
        private val FLUSH_AWARE_FIRST_FLUSH_DELAY_KEY: String
        private val FLUSH_AWARE_FORCE_FLUSH_KEY: String
        private val FLUSH_AWARE_AUTO_RECOVERY: String

        /**
         * Companion initializers run in textual order, so the table and cache above must stay
         * declared before this block and the properties below, all of which call decryptString.
         */
        init {
            FLUSH_AWARE_ENABLED_KEY = decryptString(-1734301271, 1734285545, 122958058035398L.toInt())
            FLUSH_AWARE_INFORM_KEY = decryptString(-1734301272, -1734289000, 122958058035398L.toInt())
            FLUSH_AWARE_INTERVAL_KEY = decryptString(-1734301269, -1734310357, 122958058035398L.toInt())
            FLUSH_AWARE_FIRST_FLUSH_DELAY_KEY = decryptString(-1734301270, 1734290251, 122958058035398L.toInt())
            FLUSH_AWARE_FORCE_FLUSH_KEY = decryptString(-1734301275, 1734310493, 122958058035398L.toInt())
            FLUSH_AWARE_AUTO_RECOVERY = decryptString(-1734301276, -1734289393, 122958058035398L.toInt())
        }

        /**
         * Each setting is read once at class initialization from a system property with a decoded
         * name; if the property is missing, the default applies, and later changes to it are not
         * seen. toBoolean gives true only for "true" in any letter case, so any other value that
         * is set turns the feature off.
         */
        private val flushAwareEnabled: Boolean =
            System.getProperty(decryptString(-1734318240 - -16944, -1734318240 - -29923, 122958058035398L.toInt()))
                ?.toBoolean() ?: true

        private val flushAwareInformEnabled: Boolean =
            System.getProperty(decryptString(-1734318240 - -16947, 1734318240 - 20095, 122958058035398L.toInt()))
                ?.toBoolean() ?: true

        /**
         * toIntOrNull gives null for non-numeric text, so "abc" falls back to 100 ms while "250"
         * gives 250 ms.
         */
        private val flushAwareIntervalMs: Int =
            System.getProperty(decryptString(-1734318240 - -16946, -1734318240 - -7686, 122958058035398L.toInt()))
                ?.toIntOrNull() ?: 100

        private val flushAwareFirstFlushDelayMs: Int =
            System.getProperty(decryptString(-1734318240 - -16973, 1734318240 - 33552, 122958058035398L.toInt()))
                ?.toIntOrNull() ?: 2000

        private val flushAwareForceFlush: Boolean =
            System.getProperty(decryptString(-1734318240 - -16972, 1734318240 - 22287, 122958058035398L.toInt()))
                ?.toBoolean() ?: true

        private val flushAwareAutoRecovery: Boolean =
            System.getProperty(decryptString(-1734318240 - -16975, -1734318240 - -16185, 122958058035398L.toInt()))
                ?.toBoolean() ?: true

        private val logger = Logger.getInstance(LuxFlushAwareAlarm::class.java)

        // Decodes an entry of the string table on first use and caches it
        private fun decryptString(id: Int, seed: Int, key: Int): String {
            // Folds id and key into a slot by XORing both with a fixed constant and keeping the
            // low 16 bits; the result must be below 42, or the array access throws.
            val index = (id xor key xor 0xffffb14b.toInt()) and 0xffff
            // Each slot is decoded only once; later calls that reach the same slot get the cached
            // string, whatever seed they pass.
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The low byte of the entry's first character picks a starting offset from a fixed
                // lookup that covers 0 to 255, so the entry must not be empty.
                val offset = when (chars[0].code and 0xff) {
                    0 -> 207
                    1 -> 234
                    2 -> 188
                    3 -> 156
                    4 -> 107
                    5 -> 110
                    6 -> 24
                    7 -> 109
                    8 -> 83
                    9 -> 13
                    10 -> 7
                    11 -> 87
                    12 -> 208
                    13 -> 190
                    14 -> 108
                    15 -> 219
                    16 -> 20
                    17 -> 174
                    18 -> 91
                    19 -> 0
                    20 -> 133
                    21 -> 51
                    22 -> 121
                    23 -> 48
                    24 -> 71
                    25 -> 198
                    26 -> 125
                    27 -> 120
                    28 -> 74
                    29 -> 101
                    30 -> 182
                    31 -> 118
                    32 -> 189
                    33 -> 184
                    34 -> 55
                    35 -> 150
                    36 -> 26
                    37 -> 221
                    38 -> 235
                    39 -> 143
                    40 -> 31
                    41 -> 138
                    42 -> 8
                    43 -> 81
                    44 -> 255
                    45 -> 85
                    46 -> 124
                    47 -> 193
                    48 -> 113
                    49 -> 173
                    50 -> 122
                    51 -> 49
                    52 -> 254
                    53 -> 142
                    54 -> 127
                    55 -> 252
                    56 -> 64
                    57 -> 196
                    58 -> 134
                    59 -> 15
                    60 -> 250
                    61 -> 200
                    62 -> 145
                    63 -> 171
                    64 -> 23
                    65 -> 253
                    66 -> 240
                    67 -> 128
                    68 -> 9
                    69 -> 246
                    70 -> 172
                    71 -> 229
                    72 -> 205
                    73 -> 215
                    74 -> 168
                    75 -> 38
                    76 -> 147
                    77 -> 241
                    78 -> 191
                    79 -> 129
                    80 -> 88
                    81 -> 213
                    82 -> 144
                    83 -> 210
                    84 -> 209
                    85 -> 230
                    86 -> 72
                    87 -> 135
                    88 -> 187
                    89 -> 155
                    90 -> 97
                    91 -> 159
                    92 -> 99
                    93 -> 206
                    94 -> 44
                    95 -> 239
                    96 -> 204
                    97 -> 131
                    98 -> 202
                    99 -> 68
                    100 -> 80
                    101 -> 98
                    102 -> 45
                    103 -> 194
                    104 -> 166
                    105 -> 60
                    106 -> 195
                    107 -> 212
                    108 -> 90
                    109 -> 5
                    110 -> 223
                    111 -> 181
                    112 -> 59
                    113 -> 25
                    114 -> 57
                    115 -> 177
                    116 -> 169
                    117 -> 130
                    118 -> 140
                    119 -> 19
                    120 -> 61
                    121 -> 170
                    122 -> 203
                    123 -> 86
                    124 -> 141
                    125 -> 183
                    126 -> 165
                    127 -> 58
                    128 -> 214
                    129 -> 237
                    130 -> 33
                    131 -> 220
                    132 -> 43
                    133 -> 35
                    134 -> 163
                    135 -> 42
                    136 -> 63
                    137 -> 66
                    138 -> 34
                    139 -> 167
                    140 -> 17
                    141 -> 32
                    142 -> 197
                    143 -> 180
                    144 -> 158
                    145 -> 162
                    146 -> 12
                    147 -> 111
                    148 -> 148
                    149 -> 231
                    150 -> 62
                    151 -> 151
                    152 -> 29
                    153 -> 225
                    154 -> 73
                    155 -> 96
                    156 -> 178
                    157 -> 244
                    158 -> 65
                    159 -> 132
                    160 -> 216
                    161 -> 3
                    162 -> 27
                    163 -> 137
                    164 -> 102
                    165 -> 251
                    166 -> 14
                    167 -> 176
                    168 -> 28
                    169 -> 199
                    170 -> 105
                    171 -> 77
                    172 -> 224
                    173 -> 149
                    174 -> 211
                    175 -> 36
                    176 -> 226
                    177 -> 70
                    178 -> 146
                    179 -> 104
                    180 -> 152
                    181 -> 115
                    182 -> 4
                    183 -> 123
                    184 -> 112
                    185 -> 18
                    186 -> 103
                    187 -> 22
                    188 -> 84
                    189 -> 222
                    190 -> 201
                    191 -> 79
                    192 -> 185
                    193 -> 10
                    194 -> 39
                    195 -> 52
                    196 -> 40
                    197 -> 227
                    198 -> 245
                    199 -> 161
                    200 -> 126
                    201 -> 232
                    202 -> 114
                    203 -> 89
                    204 -> 154
                    205 -> 56
                    206 -> 16
                    207 -> 136
                    208 -> 236
                    209 -> 175
                    210 -> 117
                    211 -> 93
                    212 -> 243
                    213 -> 164
                    214 -> 139
                    215 -> 67
                    216 -> 37
                    217 -> 186
                    218 -> 92
                    219 -> 6
                    220 -> 242
                    221 -> 157
                    222 -> 78
                    223 -> 238
                    224 -> 247
                    225 -> 248
                    226 -> 119
                    227 -> 2
                    228 -> 192
                    229 -> 1
                    230 -> 228
                    231 -> 21
                    232 -> 76
                    233 -> 218
                    234 -> 95
                    235 -> 53
                    236 -> 217
                    237 -> 116
                    238 -> 249
                    239 -> 100
                    240 -> 82
                    241 -> 94
                    242 -> 47
                    243 -> 30
                    244 -> 11
                    245 -> 46
                    246 -> 75
                    247 -> 50
                    248 -> 69
                    249 -> 179
                    250 -> 160
                    251 -> 233
                    252 -> 41
                    253 -> 54
                    254 -> 106
                    else -> 153
                }
                // Two starting masks are built from the low byte and the next byte of seed xor
                // key, each reduced by the offset and wrapped into 0..255; for example, a low byte
                // of 10 with offset 207 gives -197, wrapped to 59.
                val mixed = seed xor key
                var evenMask = (mixed and 0xff) - offset
                if (evenMask < 0) {
                    evenMask += 256
                }
                var oddMask = ((mixed and 0xffff) ushr 8) - offset
                if (oddMask < 0) {
                    oddMask += 256
                }
                // Even and odd positions use separate running masks. Each character is XORed with
                // its mask, and that mask is then rotated right by 3 within 8 bits and XORed with
                // the decoded character, so each output depends on all earlier characters of the
                // same parity. For example, mask 1 rotates to 32, and a decoded code of 65 then
                // gives 32 xor 65 = 97.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenMask).toChar()
                        evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddMask).toChar()
                        oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Interned before caching, so repeated lookups return the same instance.
                decryptedStrings[index] = String(chars).intern()
            }
            // Not null here, because the slot was either filled before or has just been written.
            return decryptedStrings[index]!!
        }
    }
}
