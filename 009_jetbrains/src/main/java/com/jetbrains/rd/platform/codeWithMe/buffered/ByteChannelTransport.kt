/*
 * Moves frames over a ByteChannel, each preceded by a 4-byte big-endian length header. Sending
 * builds the header and payload in one buffer and writes it on the caller's thread. Receiving is
 * either pushed, by a daemon thread from start that loops over receiveBlocking and fires
 * frameSignal, or pulled through receiveAsync, which is refused once that thread is recorded. Read
 * failures can reach errorSignal, and the reader closes the channel when it ends. Log and check
 * messages come from a string table that the companion object unpacks once and decodes per entry
 * on first use.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

import com.intellij.openapi.diagnostic.trace
import com.jetbrains.rd.platform.codeWithMe.buffered.frame.Frame
import com.jetbrains.rd.platform.codeWithMe.buffered.frame.FrameFactory
import com.jetbrains.rd.platform.codeWithMe.session2.ChannelHandle
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.platform.util.readAll
import com.jetbrains.rd.platform.util.writeAll
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Signal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tlschannel.NeedsReadException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.atomic.AtomicReference

/**
 * Transport that exchanges length-prefixed frames over a [ByteChannel].
 */
class ByteChannelTransport(lifetime: Lifetime, private val name: String, private val channel: ByteChannel) : Transport2, ChannelHandle {
  /**
   * Built once, so every log line and check message can share this prefix through getName.
   */
  private val displayName = decodeString(2053804944, 2053812229, 2053829592) + name + ""

  override fun getName(): String {
    return displayName
  }

  /**
   * Subscribers get each frame on the reader thread, in the order the frames arrive on the
   * channel.
   */
  private val frameSignal = Signal<Frame>()
  private val errorSignal = Signal<Throwable>()

  /**
   * Holds the thread running readLoop; null means no loop has been started, or stopReader has
   * already taken it.
   */
  private val readerThread: AtomicReference<Thread?> = AtomicReference()

  init {
    // Ending the owning lifetime only detaches and joins the reader here; the channel itself is
    // closed by readLoop when it exits.
    lifetime.onTermination {
      TransportLogger.getLogger().info(getName() + decodeString(236663755, 236667610, 236671899))
      stopReader()
    }
  }

  companion object {
    /**
     * Size of each thread-local buffer; a message is built in it only when header plus payload
     * fit, so 65536 is the largest reusable size.
     */
    private const val BUFFER_SIZE = 65536
    /**
     * One Int holding the payload length, not counting these 4 bytes.
     */
    private const val HEADER_SIZE = 4

    /**
     * Both arrays have 43 slots, one per table entry: unpack fills encodedStrings and decodeString
     * fills decodedStrings lazily.
     */
    private val encodedStrings = arrayOfNulls<String>(43)
    private val decodedStrings = arrayOfNulls<String>(43)

    init {
      // The string table is stored as length-prefixed chunks masked with a per-blob key.
      var count = 0
      // Walks the blob in chunks: the first chunk is firstLength chars long, and each later
      // chunk's length is the char just before it. Every char is XORed with key combined with a
      // mask that repeats every 7 positions.
      fun unpack(blob: String, firstLength: Int, key: Int) {
        var position = 0
        var length = firstLength
        while (true) {
          val chars = blob.substring(position, position + length).toCharArray()
          var index = 0
          do {
            val mask = when (index % 7) {
              0 -> 122
              1 -> 84
              2 -> 44
              3 -> 92
              4 -> 33
              5 -> 52
              else -> 118
            }
            chars[index] = (chars[index].code xor (key xor mask)).toChar()
            index++
          } while (index < chars.size)
          // count carries over between calls, so entries from the second blob follow those from
          // the first.
          encodedStrings[count++] = String(chars).intern()
          position += length
          // Stopping at or past the end means the blob must end exactly on a chunk boundary.
          if (position >= blob.length) return
          length = blob[position].code
          position++
        }
      }
      unpack("", 8, 119)
      unpack("", 10, 48)
    }

    /**
     * One buffer per thread, so readers or senders on different threads never share storage, while
     * repeated calls on one thread reuse it.
     */
    private val readBufferLocal = ThreadLocal.withInitial { ByteBuffer.allocate(BUFFER_SIZE) }
    private val writeBufferLocal = ThreadLocal.withInitial { ByteBuffer.allocate(BUFFER_SIZE) }

    // Decodes an entry of the string table on first use and caches it.
    private fun decodeString(slot: Int, seed: Int, key: Int): String {
      // All three arguments go into the slot index, and the masked result must fall within the 43
      // filled slots.
      val index = (slot xor key xor 0x604b) and 0xffff
      // Decoding happens once per slot; later calls return the cached, interned string.
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val shift = when (chars[0].code and 0xff) {
          0 -> 0
          1 -> 8
          2 -> 85
          3 -> 92
          4 -> 209
          5 -> 51
          6 -> 23
          7 -> 192
          8 -> 191
          9 -> 40
          10 -> 49
          11 -> 186
          12 -> 121
          13 -> 145
          14 -> 31
          15 -> 163
          16 -> 9
          17 -> 188
          18 -> 183
          19 -> 221
          20 -> 132
          21 -> 24
          22 -> 60
          23 -> 213
          24 -> 133
          25 -> 13
          26 -> 52
          27 -> 149
          28 -> 17
          29 -> 37
          30 -> 82
          31 -> 28
          32 -> 143
          33 -> 181
          34 -> 59
          35 -> 70
          36 -> 147
          37 -> 249
          38 -> 182
          39 -> 169
          40 -> 222
          41 -> 204
          42 -> 167
          43 -> 48
          44 -> 117
          45 -> 202
          46 -> 225
          47 -> 157
          48 -> 43
          49 -> 127
          50 -> 197
          51 -> 66
          52 -> 6
          53 -> 21
          54 -> 2
          55 -> 89
          56 -> 61
          57 -> 233
          58 -> 216
          59 -> 27
          60 -> 102
          61 -> 131
          62 -> 15
          63 -> 19
          64 -> 235
          65 -> 251
          66 -> 125
          67 -> 229
          68 -> 69
          69 -> 45
          70 -> 3
          71 -> 56
          72 -> 193
          73 -> 58
          74 -> 42
          75 -> 100
          76 -> 39
          77 -> 156
          78 -> 34
          79 -> 7
          80 -> 239
          81 -> 166
          82 -> 118
          83 -> 135
          84 -> 236
          85 -> 211
          86 -> 115
          87 -> 32
          88 -> 230
          89 -> 210
          90 -> 190
          91 -> 244
          92 -> 129
          93 -> 232
          94 -> 119
          95 -> 88
          96 -> 26
          97 -> 53
          98 -> 138
          99 -> 5
          100 -> 65
          101 -> 46
          102 -> 170
          103 -> 253
          104 -> 175
          105 -> 106
          106 -> 67
          107 -> 180
          108 -> 83
          109 -> 246
          110 -> 237
          111 -> 241
          112 -> 1
          113 -> 79
          114 -> 25
          115 -> 200
          116 -> 199
          117 -> 195
          118 -> 141
          119 -> 76
          120 -> 84
          121 -> 228
          122 -> 116
          123 -> 124
          124 -> 86
          125 -> 108
          126 -> 219
          127 -> 101
          128 -> 94
          129 -> 223
          130 -> 122
          131 -> 109
          132 -> 134
          133 -> 20
          134 -> 159
          135 -> 153
          136 -> 44
          137 -> 164
          138 -> 50
          139 -> 95
          140 -> 198
          141 -> 179
          142 -> 185
          143 -> 194
          144 -> 151
          145 -> 224
          146 -> 250
          147 -> 38
          148 -> 47
          149 -> 203
          150 -> 68
          151 -> 238
          152 -> 242
          153 -> 55
          154 -> 243
          155 -> 255
          156 -> 54
          157 -> 247
          158 -> 174
          159 -> 130
          160 -> 114
          161 -> 220
          162 -> 168
          163 -> 128
          164 -> 227
          165 -> 196
          166 -> 103
          167 -> 252
          168 -> 41
          169 -> 77
          170 -> 113
          171 -> 71
          172 -> 98
          173 -> 234
          174 -> 107
          175 -> 112
          176 -> 207
          177 -> 158
          178 -> 139
          179 -> 162
          180 -> 245
          181 -> 161
          182 -> 97
          183 -> 120
          184 -> 178
          185 -> 226
          186 -> 205
          187 -> 126
          188 -> 148
          189 -> 64
          190 -> 215
          191 -> 73
          192 -> 154
          193 -> 11
          194 -> 150
          195 -> 155
          196 -> 217
          197 -> 10
          198 -> 35
          199 -> 187
          200 -> 212
          201 -> 142
          202 -> 184
          203 -> 87
          204 -> 140
          205 -> 218
          206 -> 248
          207 -> 201
          208 -> 173
          209 -> 57
          210 -> 214
          211 -> 208
          212 -> 36
          213 -> 22
          214 -> 254
          215 -> 176
          216 -> 99
          217 -> 14
          218 -> 104
          219 -> 80
          220 -> 74
          221 -> 91
          222 -> 137
          223 -> 172
          224 -> 16
          225 -> 171
          226 -> 29
          227 -> 206
          228 -> 33
          229 -> 12
          230 -> 160
          231 -> 152
          232 -> 4
          233 -> 63
          234 -> 90
          235 -> 177
          236 -> 62
          237 -> 93
          238 -> 30
          239 -> 189
          240 -> 96
          241 -> 75
          242 -> 111
          243 -> 146
          244 -> 165
          245 -> 72
          246 -> 123
          247 -> 144
          248 -> 81
          249 -> 136
          250 -> 110
          251 -> 105
          252 -> 18
          253 -> 240
          254 -> 231
          else -> 78
        }
        // The starting keys come from seed and key, and each is lowered by shift with wrap-around
        // into 0..255.
        val mixed = seed xor key
        var low = (mixed and 0xff) - shift
        if (low < 0) {
          low += 256
        }
        var high = ((mixed and 0xffff) ushr 8) - shift
        if (high < 0) {
          high += 256
        }
        // Even and odd positions use separate keys, and each key is rotated and mixed with the
        // char just decoded, so every char depends on all earlier chars of the same parity.
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor low).toChar()
            low = (((low ushr 3) or (low shl 5)) xor chars[position].code) and 0xff
          } else {
            chars[position] = (chars[position].code xor high).toChar()
            high = (((high ushr 3) or (high shl 5)) xor chars[position].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

  override fun send(outgoingFrame: Frame) {
    val frameBuffer = outgoingFrame.asByteBuffer()
    // Rewinding sends the whole frame from index 0, even if the frame's buffer was read before.
    frameBuffer.rewind()
    // Protocol: Frame size is first sent as int, then the frame itself with the provided size.
    val frameLength = frameBuffer.remaining()
    // For example, a 100-byte frame gives length 104, which fits the thread-local buffer, while a
    // 70000-byte frame gives 70004 and gets a new allocation.
    val length = HEADER_SIZE + frameLength
    val logger = TransportLogger.getLogger()
    logger.trace { getName() + decodeString(-1613560224, -1613532033, -1613535698) + frameLength + decodeString(-1613560221, 1613558419, -1613535698) }

    val buffer = if (length > BUFFER_SIZE) ByteBuffer.allocate(length) else {
        // The slice starts at the thread-local buffer's current position, and its limit keeps
        // writeAll from sending stale bytes past this message.
        writeBufferLocal.get().slice().apply { limit(length) }
    }
    buffer.putInt(frameLength)
    buffer.put(frameBuffer)
    // Rewinding is needed because putInt and put left the position at the end.
    buffer.rewind()
    val byteChannel = channel
    // A closed channel drops the frame with only a trace log; no exception reaches the caller.
    if (!byteChannel.isOpen()) {
      TransportLogger.getLogger().trace { getName() + decodeString(-1613560222, 1613538820, -1613535698) }
      return
    }

    // If writeAll reports failure, check throws IllegalStateException from send.
    val success = byteChannel.writeAll(buffer)
    check(success) { getName() + decodeString(-1613560211, 1613554675, -1613535698) }
  }


  override fun adviseFrames(lifetime: Lifetime, handler: (Frame) -> Unit) {
    frameSignal.advise(lifetime, handler)
  }

  override fun adviseErrors(lifetime: Lifetime, handler: (Throwable) -> Unit) {
    errorSignal.advise(lifetime, handler)
  }

  /**
   * Must be called at most once, and only on an open channel; otherwise check throws.
   */
  override fun start() {
    TransportLogger.getLogger().trace { getName() + decodeString(1216310821, -1216295966, 1216286306) }
    check(channel.isOpen()) { getName() + decodeString(1216310820, -1216311010, 1216286306) + channel + decodeString(1216310823, -1216288618, 1216286306) }
    // The thread is a daemon, so it does not keep the JVM alive, and it starts running before it
    // is recorded in readerThread.
    val thread = Thread { readLoop() }.apply {
      setName(decodeString(1216310822, 1216290633, 1216286306) + this@ByteChannelTransport.name)
      setDaemon(true)
    }.apply {
      start()
    }
    // A second start is detected only after its thread is already running.
    val prevThread = readerThread.getAndSet(thread)
    check(prevThread == null) { getName() + decodeString(1216310841, 1216282880, 1216286306) }
  }

  override suspend fun receiveAsync(): Frame? {
    // Pull mode and the reader thread would compete for the same bytes, so pulling is refused
    // while a reader thread is recorded.
    require(readerThread.get() == null) { decodeString(75130314, -75136403, 75105680) }
    // The blocking read runs on the IO dispatcher. Its thread-local buffer therefore belongs to
    // whichever IO thread runs it.
    return withContext(Dispatchers.IO) {
      this@ByteChannelTransport.receiveBlocking()
    }
  }

  /**
   * Returns null if the channel is closed or the header cannot be read in full; errors thrown
   * later surface as IllegalStateException.
   */
  private fun receiveBlocking(): Frame? {
    if (!channel.isOpen) {
      TransportLogger.getLogger().warn(getName() + decodeString(1479691113, -1479679098, 1479682864))
      return null
    }
    val readBuffer = readBufferLocal.get()
    readBuffer.rewind()
    // A 4-byte view at the front of the thread-local buffer, so readAll fills exactly the header.
    val sizeBuffer = readBuffer.slice().apply { limit(HEADER_SIZE) }

    if (!channel.readAll(sizeBuffer)) {
      TransportLogger.getLogger().warn(getName() + decodeString(1479691112, -1479684492, 1479682864))
      return null
    }

    readBuffer.rewind()
    // Reads the header as a big-endian Int, the same order send writes it in.
    val frameLenInt = readBuffer.int
    if (frameLenInt < 0) {
      error(getName() + decodeString(1479691119, 1479676121, 1479682864) + frameLenInt)
    }
    // Lengths above 300,000,000 are refused before anything is allocated, so a bad header cannot
    // trigger a huge allocation.
    if (frameLenInt > 300_000_000) { //don't read more that 300m
      error(getName() + decodeString(1479691118, -1479688493, 1479682864) + frameLenInt + decodeString(1479691117, 1479703387, 1479682864))
    }

    // For frames up to 65536 bytes, the payload overwrites the header bytes in the shared buffer;
    // larger frames get a buffer of exactly frameLenInt bytes.
    val frameBuffer : ByteBuffer = if (frameLenInt <= BUFFER_SIZE) readBuffer.apply{ rewind() } else ByteBuffer.allocate(frameLenInt)
    val frameRawBuffer = frameBuffer.slice().apply { limit(frameLenInt) }
    // Unlike a short header, a short payload throws, because the stream is already part way into a
    // frame.
    if (!channel.readAll(frameRawBuffer)) {
      error(getName() + decodeString(1479691107, 1479678303, 1479682864) + frameLenInt)
    }

    frameBuffer.rewind()
    // This view shares storage with frameBuffer. For small frames that is the thread-local buffer,
    // which the next receive on this thread refills.
    val frameBytes = frameBuffer.slice().apply { limit(frameLenInt) }
    TransportLogger.getLogger().trace { getName() + decodeString(1479691106, 1479692925, 1479682864) + frameLenInt }
    return FrameFactory.fromBuffer(frameBytes)
  }

  private fun stopReader() {
    TransportLogger.getLogger().info(getName() + decodeString(-1405452136, -1405423376, -1405427511))
    // getAndSet(null) lets only one caller get the thread to join, even if stopReader runs more
    // than once.
    val readThread = readerThread.getAndSet(null)
    readThread?.let { ThreadUtil.gracefullyJoinThread(it) }
  }

  /**
   * Runs only on the thread created in start. Each way out, normal or by exception, ends in the
   * channel close below.
   */
  private fun readLoop() {
    try {
      TransportLogger.getLogger().info(getName() + decodeString(768598078, 768579921, 768573545))
      var frame: Frame?;
      while (true) {
        if (channel.isOpen) {
          frame = receiveBlocking()
          if (frame != null) {
            frameSignal.fire(frame)
            // Goes back to the isOpen check, so the loop exits once the channel closes or
            // receiveBlocking returns null.
            continue
          } else {
            TransportLogger.getLogger().info(getName() + decodeString(768598079, -768581706, 768573545))
          }
        }
        TransportLogger.getLogger().info(getName() + decodeString(768598076, -768588279, 768573545) + channel.hashCode() + decodeString(768598077, -768585657, 768573545) + channel.isOpen + "")
        // Reached only when the loop is stopping; the 500 ms pause runs before break, so shutdown
        // waits for it.
        Thread.sleep(500)
        break
      }
    } catch (e: ClosedByInterruptException) {
      TransportLogger.getLogger().info(getName() + decodeString(768598018, -768581707, 768573545))

    } catch (e: InterruptedException) {
      TransportLogger.getLogger().info(getName() + decodeString(768598019, 768601824, 768573545))

    } catch (e: ClosedChannelException) {
      TransportLogger.getLogger().info(getName() + decodeString(768598016, 768594126, 768573545))

    } catch(e: NeedsReadException) {
      TransportLogger.getLogger().info(getName() + decodeString(768598017, -768593099, 768573545))

    } catch (e: Throwable) {
      val message = e.message
      TransportLogger.getLogger().info(getName() + decodeString(768598022, 768594365, 768573545) + message)
      // A null message makes this comparison false, so such exceptions are logged but never fired
      // to errorSignal.
      if (message?.contains(decodeString(768598023, 768593673, 768573545)) == false) {
        // IOExceptions still reach errorSignal but skip the error-level log.
        if(e !is IOException) {
          TransportLogger.getLogger().error(getName() + decodeString(768598020, 768581592, 768573545) + message, e)
        }
        TransportLogger.getLogger().info(getName() + decodeString(768598021, 768591748, 768573545) + message)
        errorSignal.fire(e)
      }
    }
    // Closing here ends the channel whichever path left the loop; any failure while closing is
    // swallowed.
    try {
      TransportLogger.getLogger().info(getName() + decodeString(768598026, 768580931, 768573545) + channel.hashCode() + decodeString(768598027, -768601315, 768573545) + channel.isOpen + decodeString(768598024, 768599126, 768573545) + channel.hashCode() + "")
      channel.close()
    } catch (ignored: Throwable) {
    }
  }
}
