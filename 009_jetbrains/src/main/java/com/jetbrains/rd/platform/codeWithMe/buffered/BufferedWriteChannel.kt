/*
 * Wraps a byte channel so that `write` only copies bytes into an unbounded queue and returns at
 * once, while a daemon thread batches the queued buffers into gathering writes on the underlying
 * channel. The constructor starts that thread and hooks the lifetime so the thread is stopped from
 * the application executor once the lifetime terminates. The background thread and callers share
 * `queue` and `failure`: an unexpected flush error stored in `failure` ends the flush loop and is
 * rethrown by every later `write`. Reads and `close` go straight to the underlying channel.
 */
package com.jetbrains.rd.platform.codeWithMe.buffered

import com.intellij.openapi.diagnostic.trace
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.platform.codeWithMe.session2.ChannelHandle
import com.jetbrains.rd.platform.util.copyRemaining
import com.jetbrains.rd.util.RdDefaultErrorLoggerHolder
import com.jetbrains.rd.util.error
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.nio.channels.GatheringByteChannel
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.time.Duration
import kotlin.time.DurationUnit
import tlschannel.NeedsWriteException

private val LOG = TransportLogger.getLogger()

/**
 * `T` must be both a `ByteChannel` and a `GatheringByteChannel` so that `flushBuffers` can hand a
 * whole batch to one `write(Array<ByteBuffer>)` call.
 */
internal class BufferedWriteChannel<T>(
  private val lifetime: Lifetime,
  private val label: String,
  private val channel: T,
  private val flushTimeout: Duration
) : ChannelHandle, ByteChannel where T : ByteChannel, T : GatheringByteChannel {

  // Unbounded, so `put` in `write` never waits for capacity. Callers add to it and only the flush
  // thread removes from it, in FIFO order.
  private val queue: BlockingQueue<ByteBuffer> = LinkedBlockingQueue<ByteBuffer>()
  // Holds the error that `recordError` chose to keep. Once set, the flush loop stops and `write`
  // throws it. Routine closure errors are never stored here.
  private val failure = AtomicReference<Throwable?>()
  private val name: String = decryptString(1155775260 + 45427, -1155775260 - 19001, 51998013230663L.toInt()) + label

  override fun getName(): String = name

  init {
    // The thread starts as soon as the object is built. Being a daemon, it does not keep the JVM
    // running.
    val flushThread = thread(
      isDaemon = true,
      name = decryptString(1155775260 + 45420, 1155775260 + 42485, 51998013230663L.toInt()) + label,
      priority = Thread.MAX_PRIORITY
    ) {
      runFlushLoop(this@BufferedWriteChannel)
    }
    // Stopping is only scheduled here, so the termination callback does not block on the joins in
    // `stopThread`.
    lifetime.onTerminationIfAlive {
      onTerminate(this@BufferedWriteChannel, flushThread)
    }
  }

  override fun isOpen(): Boolean = channel.isOpen

  // Only the underlying channel is closed. The flush thread keeps running and queued buffers stay
  // queued until the next flush fails and goes to `handleFlushFailure`.
  override fun close() {
    val seed = 33731001366898L.toInt()
    LOG.run {
      trace {
        decryptString(1671797850 - 16539, -1671797850 + 36917, seed) + label +
          decryptString(1671797850 - 16540, -1671797850 + 25081, seed)
      }
    }

    channel.close()
  }

  // Reads are neither buffered nor checked against the lifetime.
  override fun read(dst: ByteBuffer): Int = channel.read(dst)

  override fun write(src: ByteBuffer): Int {
    val seed = 39050044928255L.toInt()
    val logger = LOG
    // Checks run in this order: closed channel or dead lifetime, then a stored background failure,
    // then an empty source.
    if (!isOpen() || lifetime.isNotAlive) {
      logger.run {
        trace {
          decryptString(-202241010 - 31184, 202241010 + 23018, seed) + label +
            decryptString(-202241010 - 31183, 202241010 + 5270, seed) + isOpen() +
            decryptString(-202241010 - 31190, -202241010 - 6909, seed) + lifetime.isAlive
        }
      }
      throw ClosedChannelException()
    }

    // fail immediately if the background thread already encountered an error
    failure.get()?.also { throwable ->
      logger.run {
        trace {
          decryptString(-202241010 - 31184, 202241010 + 23018, seed) + label +
            decryptString(-202241010 - 31189, -202241010 - 28135, seed)
        }
      }
      // The same stored throwable instance is rethrown to every later writer.
      throw throwable
    }

    val remaining = src.remaining()
    // An empty source is not queued, so the flush thread never receives zero-length buffers.
    if (remaining <= 0) {
      return 0
    }

    // `ByteBuffer.wrap` backs the queued buffer with the returned array, without copying that
    // array again.
    val buffer = ByteBuffer.wrap(src.copyRemaining())
    queue.put(buffer)
    logger.run {
      trace {
        decryptString(-202241010 - 31184, 202241010 + 23018, seed) + label +
          decryptString(-202241010 - 31188, 202241010 + 15734, seed) + remaining +
          decryptString(-202241010 - 31187, 202241010 + 7934, seed)
      }
    }
    // The count means bytes queued, not bytes written. A later flush failure only shows up on a
    // later `write`, or as a closed channel.
    return remaining
  }

  // `firstElement` is the buffer the loop already polled. It is added first and `drainTo` appends
  // the rest behind it, which keeps the byte order of the original writes.
  private fun flushBuffers(firstElement: ByteBuffer? = null) {
    val seed = 91708279150430L.toInt()
    val toFlush = mutableListOf<ByteBuffer>()
    firstElement?.let { toFlush.add(it) }

    // gather pending buffers
    queue.drainTo(toFlush)
    // Reached when the poll timed out and nothing arrived meanwhile.
    if (toFlush.isEmpty()) return

    try {
      val logger = LOG
      // retry until all data is written
      logger.run {
        trace {
          decryptString(-2137489560 + 46647, 2137489560 - 38427, seed) + label +
            decryptString(-2137489560 + 46621, 2137489560 - 64283, seed) + toFlush.sumOf { it.remaining() } +
            decryptString(-2137489560 + 46620, 2137489560 - 33497, seed)
        }
      }
      // A gathering write may send only part of the batch, so the same array is passed again until
      // every buffer is drained. Example: three 10-byte buffers and a first write of 15 bytes
      // leave the first buffer empty and 5 bytes in the second. The next call skips the empty
      // buffer and continues from there.
      while (toFlush.any { it.hasRemaining() }) {
        channel.write(toFlush.toTypedArray())
      }
    } catch (t: Throwable) {
      // These four types count as routine closure or interruption. They are logged and the channel
      // is closed, but `failure` stays unset.
      when (t) {
        is ClosedByInterruptException,
        is InterruptedException,
        is ClosedChannelException,
        is NeedsWriteException -> handleFlushFailure(t, toFlush)
        else -> {
          // `recordError` may store the error for later writes. The batch is then handled the same
          // way as a routine failure.
          recordError(t)
          handleFlushFailure(t, toFlush)
        }
      }
    }
  }

  // Runs `stopThread` on the shared application executor instead of the lifetime's terminating
  // thread, because stopping can take up to a second.
  private fun scheduleThreadStop(flushThread: Thread) {
    val seed = 115261418328433L.toInt()
    val logger = LOG
    logger.run {
      trace {
        decryptString(-1675992090 + 20426, 1675992090 - 12232, seed) + label +
          decryptString(-1675992090 + 20418, -1675992090 + 8479, seed)
      }
    }
    AppExecutorUtil.getAppExecutorService().execute {
      stopThread(flushThread, this@BufferedWriteChannel)
    }
  }

  // Logs the cause, warns again if part of the batch was never sent, then closes the channel.
  // Unsent bytes are dropped, not put back in the queue.
  private fun handleFlushFailure(t: Throwable, buffers: List<ByteBuffer>) {
    val seed = 4470331877565L.toInt()
    LOG.warn(
      decryptString(729011340 + 62960, -729142410 + 59944, seed) + label +
        decryptString(729011340 + 62937, 729011340 + 46221, seed), t
    )

    if (buffers.any { it.hasRemaining() }) {
      LOG.warn(
        decryptString(729011340 + 62960, -729142410 + 59944, seed) + label +
          decryptString(729011340 + 62934, 729011340 + 46529, seed)
      )
    }
    // The check avoids logging and closing again once the channel is already closed.
    if (isOpen()) {
      LOG.info(
        decryptString(729011340 + 62960, -729142410 + 59944, seed) + label +
          decryptString(729011340 + 62935, 729011340 + 62336, seed)
      )
      close()
    }
  }

  // If the message contains the fixed table text (case-insensitive), only the open state is logged
  // and nothing is stored. Any other error is logged with its stack trace and stored in `failure`.
  private fun recordError(t: Throwable) {
    val seed = 108074460027388L.toInt()
    if (t.message?.contains(decryptString(-197915700 - 37035, -197915700 - 46792, seed), ignoreCase = true) == true) {
      LOG.warn(
        decryptString(-197915700 - 37007, 197915700 + 45227, seed) + label +
          decryptString(-197915700 - 37036, 197915700 + 51213, seed) + this.isOpen()
      )
    }
    else {
      LOG.warn(
        decryptString(-197915700 - 37007, 197915700 + 45227, seed) + label +
          decryptString(-197915700 - 37021, -197915700 - 48169, seed), t
      )
      // A later call replaces any previously stored error.
      failure.set(t)
      // no need to throw here: subsequent writes will fail fast via failure.get()
    }
  }

  companion object {
    /**
     * `encryptedStrings` is filled once in `init`. `decryptedStrings` is a same-size cache that
     * `decryptString` fills on first use.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // builds the encrypted string table used by decryptString
    init {
      val strings = arrayOfNulls<String>(34)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 8
      var position = -1
      var key = 35
      var secondPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          val mask = when (j % 7) {
            0 -> 47
            1 -> 69
            2 -> 124
            3 -> 44
            4 -> 114
            5 -> 88
            else -> 15
          }
          chars[j] = (chars[j].code xor (key xor mask)).toChar()
          j++
        } while (j < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        if (secondPart) break
        data = ""
        dataLength = data.length
        chunkLength = 56
        position = -1
        key = 54
        secondPart = true
      }
      encryptedStrings = strings
      // Every cache entry starts as null.
      decryptedStrings = arrayOfNulls(34)
    }

    // decodes one entry of the string table and caches the result
    private fun decryptString(id: Int, key: Int, seed: Int): String {
      // The table index comes from `id`, `seed` and a fixed constant, keeping the low 16 bits.
      // Each call site passes its own pair, and the result must fall inside the 34-entry table.
      val index = (id xor seed xor 0xffffe2cb.toInt()) and 0xffff
      // An entry is decoded once and then served from the cache. Without locking, two threads can
      // decode the same entry, but both compute the same string.
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first character's low byte selects a starting offset from a fixed 256-way mapping.
        val offset = when (chars[0].code and 0xff) {
          0 -> 196; 1 -> 114; 2 -> 77; 3 -> 177; 4 -> 111; 5 -> 223; 6 -> 3; 7 -> 27
          8 -> 192; 9 -> 158; 10 -> 235; 11 -> 189; 12 -> 151; 13 -> 254; 14 -> 53; 15 -> 215
          16 -> 96; 17 -> 86; 18 -> 226; 19 -> 115; 20 -> 153; 21 -> 230; 22 -> 142; 23 -> 163
          24 -> 40; 25 -> 178; 26 -> 229; 27 -> 247; 28 -> 13; 29 -> 108; 30 -> 85; 31 -> 194
          32 -> 127; 33 -> 219; 34 -> 164; 35 -> 52; 36 -> 217; 37 -> 136; 38 -> 137; 39 -> 70
          40 -> 74; 41 -> 123; 42 -> 21; 43 -> 26; 44 -> 191; 45 -> 110; 46 -> 203; 47 -> 175
          48 -> 240; 49 -> 231; 50 -> 92; 51 -> 227; 52 -> 205; 53 -> 100; 54 -> 212; 55 -> 120
          56 -> 234; 57 -> 95; 58 -> 47; 59 -> 182; 60 -> 112; 61 -> 160; 62 -> 244; 63 -> 38
          64 -> 119; 65 -> 62; 66 -> 109; 67 -> 245; 68 -> 204; 69 -> 106; 70 -> 59; 71 -> 186
          72 -> 129; 73 -> 71; 74 -> 78; 75 -> 5; 76 -> 199; 77 -> 51; 78 -> 155; 79 -> 144
          80 -> 8; 81 -> 83; 82 -> 130; 83 -> 138; 84 -> 81; 85 -> 0; 86 -> 89; 87 -> 185
          88 -> 171; 89 -> 161; 90 -> 73; 91 -> 238; 92 -> 147; 93 -> 201; 94 -> 29; 95 -> 4
          96 -> 218; 97 -> 200; 98 -> 152; 99 -> 2; 100 -> 55; 101 -> 251; 102 -> 18; 103 -> 139
          104 -> 232; 105 -> 82; 106 -> 222; 107 -> 169; 108 -> 20; 109 -> 44; 110 -> 28; 111 -> 198
          112 -> 61; 113 -> 79; 114 -> 93; 115 -> 11; 116 -> 197; 117 -> 210; 118 -> 221; 119 -> 84
          120 -> 14; 121 -> 214; 122 -> 75; 123 -> 69; 124 -> 174; 125 -> 216; 126 -> 63; 127 -> 248
          128 -> 15; 129 -> 46; 130 -> 225; 131 -> 32; 132 -> 237; 133 -> 1; 134 -> 193; 135 -> 236
          136 -> 56; 137 -> 250; 138 -> 156; 139 -> 67; 140 -> 146; 141 -> 41; 142 -> 241; 143 -> 105
          144 -> 116; 145 -> 97; 146 -> 121; 147 -> 132; 148 -> 90; 149 -> 157; 150 -> 239; 151 -> 180
          152 -> 148; 153 -> 228; 154 -> 183; 155 -> 167; 156 -> 209; 157 -> 113; 158 -> 252; 159 -> 246
          160 -> 255; 161 -> 176; 162 -> 165; 163 -> 99; 164 -> 141; 165 -> 17; 166 -> 65; 167 -> 22
          168 -> 207; 169 -> 64; 170 -> 211; 171 -> 57; 172 -> 190; 173 -> 150; 174 -> 118; 175 -> 188
          176 -> 181; 177 -> 87; 178 -> 103; 179 -> 35; 180 -> 173; 181 -> 31; 182 -> 149; 183 -> 66
          184 -> 36; 185 -> 16; 186 -> 140; 187 -> 60; 188 -> 72; 189 -> 224; 190 -> 122; 191 -> 249
          192 -> 68; 193 -> 170; 194 -> 19; 195 -> 54; 196 -> 39; 197 -> 202; 198 -> 101; 199 -> 30
          200 -> 42; 201 -> 187; 202 -> 48; 203 -> 91; 204 -> 107; 205 -> 166; 206 -> 159; 207 -> 233
          208 -> 98; 209 -> 133; 210 -> 76; 211 -> 9; 212 -> 243; 213 -> 25; 214 -> 23; 215 -> 242
          216 -> 102; 217 -> 45; 218 -> 124; 219 -> 168; 220 -> 172; 221 -> 195; 222 -> 80; 223 -> 134
          224 -> 94; 225 -> 24; 226 -> 220; 227 -> 37; 228 -> 10; 229 -> 213; 230 -> 34; 231 -> 154
          232 -> 131; 233 -> 126; 234 -> 117; 235 -> 184; 236 -> 7; 237 -> 208; 238 -> 6; 239 -> 135
          240 -> 143; 241 -> 88; 242 -> 125; 243 -> 162; 244 -> 206; 245 -> 104; 246 -> 179; 247 -> 49
          248 -> 128; 249 -> 50; 250 -> 43; 251 -> 58; 252 -> 253; 253 -> 33; 254 -> 145
          else -> 12
        }
        // Two running keys are taken from the low byte and the second byte of `key xor seed`. Each
        // has the offset subtracted and wraps into 0..255.
        val mixed = key xor seed
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) oddKey += 256
        // Even positions use `evenKey` and odd positions use `oddKey`. After each character, its
        // key is rotated right by 3 within one byte and XORed with the decoded character, so each
        // output depends on all earlier characters of the same parity.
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

    /**
     * Takes the instance explicitly because it lives in the companion. It runs only on the thread
     * created in `init`.
     */
    private fun runFlushLoop(w: BufferedWriteChannel<*>) {
      val seed = 127619670652202L.toInt()
      LOG.debug(
        decryptString(987612450 - 27946, -987612450 + 33934, seed) + w.label +
          decryptString(987612450 - 27943, 987612450 - 37438, seed)
      )
      try {
        // The loop ends when a failure is stored or the thread is interrupted, which `stopThread`
        // does.
        while (w.failure.get() == null && !Thread.currentThread().isInterrupted) {
          LOG.trace {
            decryptString(987612450 - 27959, -987612450 + 19755, seed) + w.label +
              decryptString(987612450 - 27944, 987612450 - 22529, seed)
          }
          // Returns null after one second with no data. The cycle still continues, so the sleep
          // and the drain below also run when idle.
          val firstBuffer = w.queue.poll(1000, TimeUnit.MILLISECONDS)
          LOG.trace {
            decryptString(987612450 - 27959, -987612450 + 19755, seed) + w.label +
              decryptString(987612450 - 27941, 987612450 - 32487, seed) + w.queue.size
          }
          // This sleep is the batching window: writes that arrive within `flushTimeout` after the
          // first buffer go out in one gathering write. Each cycle therefore takes at least
          // `flushTimeout`.
          Thread.sleep(w.flushTimeout.toLong(DurationUnit.MILLISECONDS))
          w.flushBuffers(firstBuffer)
          // While data remains, flushing continues with no further sleep, stopping early if a
          // failure gets stored.
          while (w.queue.isNotEmpty() && w.failure.get() == null) {
            w.flushBuffers()
          }
        }
      }
      catch (e: InterruptedException) {
        LOG.debug(
          decryptString(987612450 - 27959, -987612450 + 19755, seed) + w.label +
            decryptString(987612450 - 27942, -987612450 + 23082, seed)
        )
      }
      catch (e: Throwable) {
        // Any other error ends the loop after logging. `failure` is not set here.
        LOG.error(
          decryptString(987612450 - 27959, -987612450 + 19755, seed) + w.label +
            decryptString(987612450 - 27939, -987612450 + 26264, seed) + e.message, e
        )
      }
      LOG.debug(
        decryptString(987612450 - 27959, -987612450 + 19755, seed) + w.label +
          decryptString(987612450 - 27940, -987612450 + 22347, seed)
      )
    }

    private fun onTerminate(w: BufferedWriteChannel<*>, thread: Thread) {
      w.scheduleThreadStop(thread)
    }

    /**
     * The thread gets 500 ms to keep flushing, is then interrupted, and gets another 500 ms to
     * exit. If it is still alive after that, only a warning is logged.
     */
    private fun stopThread(thread: Thread, w: BufferedWriteChannel<*>) {
      val seed = 24245608797828L.toInt()
      val defaultErrorLogger = RdDefaultErrorLoggerHolder.defaultErrorLogger
      try {
        thread.join(500)
        thread.interrupt()
        thread.join(500)
        if (thread.isAlive) {
          LOG.warn(
            decryptString(-518381850 - 27297, 518381850 + 35469, seed) + w.label +
              decryptString(-518381850 - 27255, -518381850 - 27720, seed)
          )
        }
      }
      catch (t: Throwable) {
        // Failures while stopping, such as this executor thread being interrupted during `join`,
        // go to the default error logger with the exception class name and message.
        defaultErrorLogger.error(
          decryptString(-518381850 - 27256, 518381850 + 10902, seed) + "${t.javaClass.name} ${t.message}", t
        )
      }
    }
  }
}
