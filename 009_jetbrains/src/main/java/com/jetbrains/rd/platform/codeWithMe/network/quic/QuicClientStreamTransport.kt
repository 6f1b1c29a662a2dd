/*
 * Runs a QUIC client connection to a single peer over a shared datagram socket, using the native
 * quiche library through JNA. The constructor subscribes to the peer's packets, creates the quiche
 * connection and starts a dedicated daemon thread. After that, only that thread touches the native
 * connection. Other threads talk to it through queues: incoming datagrams and outgoing messages
 * are queued, and a token in wakeupQueue wakes the loop. Stream data read from the connection is
 * placed in receivedQueue. Connection progress is published through a FlowProperty that the thread
 * moves to ConnectedState, ClosedState or ConnectionFailure. The loop exits on those final states
 * or when the lifetime ends, and then frees the native connection.
 */
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.jetbrains.rd.platform.codeWithMe.network.IDatagramSocketWrapper
import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicheCommon.assertQuicheError
import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicheCommon.getQuicheErrorName
import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicheCommon.isQuicheErrDone
import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicheCommon.toBoolean
import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicheCommon.toByte
import com.jetbrains.rd.platform.codeWithMe.network.quic.QuicheCommon.toNativeSize
import com.jetbrains.rd.platform.codeWithMe.session.ClosedState
import com.jetbrains.rd.platform.codeWithMe.session.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.session.ConnectingState
import com.jetbrains.rd.platform.codeWithMe.session.ConnectionFailure
import com.jetbrains.rd.platform.codeWithMe.session.FlowProperty
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.string.printToString
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.Arrays
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.random.Random

private val logger: Logger = logger<QuicClientStreamTransport>()

/**
 * Ties one quiche connection to one peer and one lifetime. The connection is driven only by
 * quicThread, which starts at the end of construction and stops after the lifetime terminates.
 */
internal class QuicClientStreamTransport(
  private val lifetime: Lifetime,
  private val localSocket: IDatagramSocketWrapper,
  private val peer: InetSocketAddress,
  private val hostName: String,
  private val idleTimeout: Duration,
) : QuicStreamTransport() {
  // Built from a string decoded out of the class table plus the peer address, and used as the
  // prefix of every log line this transport writes.
  override val name: String = decryptString(994611038, 994634465, 14522279047757L.toInt()) + peer
  // Only quicThread calls set on this property. The constructor only subscribes to it, to log each
  // transition, and getConnected hands it out to callers.
  private val myConnectionState: FlowProperty = FlowProperty()
  // Filled by the socket callback thread and drained completely by quicThread on each loop pass.
  // In this class the address half of each pair is always peer.
  private val socketReceivedDatagrams = LinkedBlockingQueue<Pair<InetSocketAddress, ByteArray>>()
  // Each element is the bytes returned by one quiche_conn_stream_recv call (at most 65536).
  // Elements are raw stream chunks, not message boundaries.
  override val receivedQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()

  /**
   * Messages that are required to be send but still can't be enqueued via `qouiche_conn_stream_send`
   */
  override val toSendQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()

  /**
   * Other threads wake up the quic thread via this queue.
   * Every other operation on [connection] object should be performed in the Quic Thread
   */
  override val wakeupQueue: BlockingDeque<Boolean> = LinkedBlockingDeque()
  // Throws if the socket reports no local address. Both converted addresses are computed once and
  // reused for quiche_connect and every quiche_recv_info.
  private val localSockAddress = localSocket.localAddress!!.getQuicheSockAddr()
  private val peerSockAddr = peer.getQuicheSockAddr()
  // Assigned in init only after the socket callbacks are registered. This is harmless because
  // those callbacks touch only the queues, never this field.
  private val connection: PointerByReference

  companion object {
    /**
     * Filled once by the companion init. Each slot holds the still-encoded text that decryptString
     * decodes on first use.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Lazily filled cache with the same 59 slots: a slot stays null until decryptString first
     * decodes it.
     */
    private val decryptedStrings: Array<String?>

    // Decodes the encrypted string table, read as two blobs of length-prefixed segments
    init {
      // The table has 59 slots, so a decoded stream with more segments than that would overflow
      // this array at count++.
      val strings = arrayOfNulls<String>(59)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      var segmentLength = 8
      var offset = -1
      var key = 89
      var lastBlob = false
      while (true) {
        // offset points at a length character. Stepping past it makes the substring start on the
        // first character of the segment.
        offset++
        val chars = blob.substring(offset, offset + segmentLength).toCharArray()
        var position = 0
        do {
          val mask = when (position % 7) {
            0 -> 34; 1 -> 57; 2 -> 74; 3 -> 85; 4 -> 108; 5 -> 70; else -> 105
          }
          // Each character is XORed with the running key XOR a mask that repeats every 7
          // positions. Position 0 uses mask 34, position 7 uses it again, and so on.
          chars[position] = (chars[position].code xor (key xor mask)).toChar()
          position++
        } while (position < chars.size)
        strings[count++] = String(chars).intern()
        // After the segment, the next character (if any) gives the following segment's length.
        // Reaching the end of the first blob switches to the second blob with its own key and
        // starting length.
        offset += segmentLength
        if (offset < blobLength) {
          segmentLength = blob[offset].code
          continue
        }
        // The loop ends only after the second blob has been consumed.
        if (lastBlob) break
        blob = ""
        blobLength = blob.length
        segmentLength = '!'.code
        offset = -1
        key = 100
        lastBlob = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(59)
    }

    /**
     * Returns the text for a slot, decoding and caching it on first request. Later calls return
     * the same interned instance. The slot is the low 16 bits of index XOR key XOR 0x3d16 and must
     * fall in 0..58, otherwise the array access throws.
     */
    private fun decryptString(index: Int, keyPart: Int, key: Int): String {
      val slot = (index xor key xor 0x3d16) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the stored first character picks a value from this fixed 256-entry
        // permutation. That value is then subtracted from both starting keys.
        val shift = when (chars[0].code and 0xff) {
          0 -> 236; 1 -> 30; 2 -> 114; 3 -> 183; 4 -> 134; 5 -> 54; 6 -> 232; 7 -> 174
          8 -> 240; 9 -> 61; 10 -> 102; 11 -> 229; 12 -> 92; 13 -> 68; 14 -> 146; 15 -> 63
          16 -> 192; 17 -> 13; 18 -> 140; 19 -> 166; 20 -> 230; 21 -> 112; 22 -> 107; 23 -> 197
          24 -> 42; 25 -> 14; 26 -> 199; 27 -> 189; 28 -> 253; 29 -> 90; 30 -> 12; 31 -> 94
          32 -> 105; 33 -> 10; 34 -> 161; 35 -> 116; 36 -> 215; 37 -> 57; 38 -> 201; 39 -> 231
          40 -> 29; 41 -> 78; 42 -> 212; 43 -> 211; 44 -> 214; 45 -> 155; 46 -> 32; 47 -> 56
          48 -> 23; 49 -> 235; 50 -> 225; 51 -> 143; 52 -> 50; 53 -> 33; 54 -> 185; 55 -> 249
          56 -> 108; 57 -> 104; 58 -> 207; 59 -> 81; 60 -> 252; 61 -> 176; 62 -> 125; 63 -> 128
          64 -> 66; 65 -> 224; 66 -> 0; 67 -> 51; 68 -> 60; 69 -> 139; 70 -> 175; 71 -> 37
          72 -> 181; 73 -> 9; 74 -> 113; 75 -> 239; 76 -> 18; 77 -> 40; 78 -> 101; 79 -> 167
          80 -> 111; 81 -> 35; 82 -> 97; 83 -> 25; 84 -> 122; 85 -> 165; 86 -> 45; 87 -> 217
          88 -> 48; 89 -> 238; 90 -> 164; 91 -> 131; 92 -> 49; 93 -> 24; 94 -> 79; 95 -> 228
          96 -> 247; 97 -> 149; 98 -> 86; 99 -> 195; 100 -> 83; 101 -> 22; 102 -> 216; 103 -> 152
          104 -> 41; 105 -> 98; 106 -> 219; 107 -> 62; 108 -> 59; 109 -> 36; 110 -> 124; 111 -> 162
          112 -> 6; 113 -> 91; 114 -> 1; 115 -> 205; 116 -> 46; 117 -> 144; 118 -> 71; 119 -> 34
          120 -> 69; 121 -> 208; 122 -> 145; 123 -> 89; 124 -> 20; 125 -> 100; 126 -> 74; 127 -> 168
          128 -> 193; 129 -> 99; 130 -> 184; 131 -> 234; 132 -> 77; 133 -> 226; 134 -> 67; 135 -> 16
          136 -> 27; 137 -> 88; 138 -> 222; 139 -> 148; 140 -> 117; 141 -> 119; 142 -> 129; 143 -> 26
          144 -> 250; 145 -> 213; 146 -> 251; 147 -> 255; 148 -> 133; 149 -> 159; 150 -> 132; 151 -> 55
          152 -> 156; 153 -> 254; 154 -> 187; 155 -> 204; 156 -> 242; 157 -> 179; 158 -> 85; 159 -> 194
          160 -> 21; 161 -> 58; 162 -> 154; 163 -> 223; 164 -> 210; 165 -> 52; 166 -> 43; 167 -> 130
          168 -> 3; 169 -> 84; 170 -> 123; 171 -> 153; 172 -> 186; 173 -> 141; 174 -> 163; 175 -> 248
          176 -> 127; 177 -> 177; 178 -> 171; 179 -> 53; 180 -> 2; 181 -> 47; 182 -> 157; 183 -> 198
          184 -> 73; 185 -> 115; 186 -> 150; 187 -> 243; 188 -> 203; 189 -> 95; 190 -> 96; 191 -> 11
          192 -> 82; 193 -> 221; 194 -> 7; 195 -> 121; 196 -> 244; 197 -> 4; 198 -> 220; 199 -> 169
          200 -> 38; 201 -> 80; 202 -> 233; 203 -> 246; 204 -> 182; 205 -> 75; 206 -> 136; 207 -> 5
          208 -> 109; 209 -> 158; 210 -> 44; 211 -> 93; 212 -> 15; 213 -> 70; 214 -> 31; 215 -> 191
          216 -> 118; 217 -> 138; 218 -> 202; 219 -> 110; 220 -> 170; 221 -> 120; 222 -> 200; 223 -> 188
          224 -> 126; 225 -> 106; 226 -> 245; 227 -> 151; 228 -> 190; 229 -> 196; 230 -> 28; 231 -> 87
          232 -> 227; 233 -> 64; 234 -> 218; 235 -> 65; 236 -> 206; 237 -> 39; 238 -> 147; 239 -> 17
          240 -> 173; 241 -> 241; 242 -> 160; 243 -> 180; 244 -> 172; 245 -> 8; 246 -> 178; 247 -> 209
          248 -> 76; 249 -> 135; 250 -> 137; 251 -> 19; 252 -> 103; 253 -> 237; 254 -> 72
          else -> 142
        }
        val mixed = keyPart xor key
        // The even-position key is the low byte of keyPart XOR key minus shift, wrapped into
        // 0..255. For example, a low byte of 10 with shift 30 gives -20, which becomes 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        // The odd-position key uses bits 8 to 15 of the same mixed value, wrapped the same way.
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // After each decoded character, the key is rotated right by 3 within 8 bits and XORed
            // with that character. For example, key 1 rotates to 32 before the XOR, so every later
            // character depends on the earlier ones.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }

  // Registration order matters: the logger and packet callbacks are attached and a wakeup token is
  // queued before the connection and thread exist, so packets that arrive early are kept rather
  // than lost.
  init {
    val stringKey = 14522279047757L.toInt()
    // Logs every transition together with its previous value, for as long as the lifetime lives.
    myConnectionState.adviseWithPrev(lifetime) { prev, cur ->
      logger.info(describeChange(prev.asNullable, cur))
    }

    // Packets from peer are only queued here, and the quic thread is woken to feed them to quiche.
    // This callback never calls into the native connection.
    localSocket.adviseOnSpecificAddressPackets(lifetime, peer) { datagramBytes: ByteArray ->
      val datagramKey = 113264402689997L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(name + decryptString(1820119790, 1820121021, datagramKey) + peer.printToString() +
                     decryptString(1820119789, -1820101002, datagramKey) + datagramBytes.size)
      }
      socketReceivedDatagrams.add(peer to datagramBytes)
      wakeupQueue.add(true)
    }
    // Packets from any other address are trace-logged and dropped.
    localSocket.adviseOnRemainingPackets(lifetime) { address: InetSocketAddress, datagramBytes: ByteArray ->
      val packetKey = 37491187951993L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(name + decryptString(418419798, 418418463, packetKey) + address.printToString() +
                     decryptString(418419801, -418434878, packetKey) + datagramBytes.size)
      }
    }

    // This wakes up quic thread now
    wakeupQueue.add(true)

    // The connection is created before the thread starts, so quicThread always sees an initialised
    // field.
    connection = quicConnection()
    // Daemon, so it does not keep the JVM alive, and at maximum priority. Its name is a decoded
    // prefix plus the peer.
    val thread = kotlin.concurrent.thread(isDaemon = true,
                                          name = decryptString(994611037, 994619706, stringKey) + peer,
                                          priority = 10,
                                          block = this::quicThread)

    // Termination queues no wakeup token, so the thread notices the dead lifetime only when its
    // current poll times out (the quiche timeout, or one second). The join can wait that long.
    lifetime.onTermination {
      val terminationKey = 96733978826661L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(name + decryptString(-1569576311, 1569569054, terminationKey))
      }
      ThreadUtil.gracefullyJoinThread(thread)
    }
  }

  // Returns the live property rather than a snapshot, so callers can observe later transitions.
  override fun getConnected(): FlowProperty {
    return myConnectionState
  }

  // Builds a client connection with a 16-byte random connection ID, the shared option set with
  // idleTimeout, and two application protocols taken from the string table. hostName is passed to
  // quiche_connect as the server name.
  private fun quicConnection(): PointerByReference {
    val stringKey = 42978748385606L.toInt()
    val dcidLen = 16
    // Generate a random source connection ID for the connection.
    val dcid = Random.nextBytes(dcidLen)

    val config = QuicheConfig()

    config.setCommonSensibleOptions(idleTimeout)
    config.setSupportedProtocols(arrayOf(decryptString(-989334441, 989349467, stringKey),
                                         decryptString(-989334440, 989360764, stringKey)))

    val connection = Quiche.library.quiche_connect(hostName,
                                                   dcid, NativeSize(dcid.size.toLong()),
                                                   localSockAddress.quicheSockAddr,
                                                   localSockAddress.nativeSize,
                                                   peerSockAddr.quicheSockAddr,
                                                   peerSockAddr.nativeSize,
                                                   config.pointer)
    return connection
  }

  private fun quicThread() {
    val stringKey = 125758837969641L.toInt()
    // 512 bytes of native memory back the quiche_send_info structure for every quiche_conn_send
    // call. The memory is cleared in the finally block.
    val enc_info = Memory(512)
    // A normal exit and an exit through an exception log different messages
    var exitedNormally = false
    try {
      // Shared 64 KiB buffer for both stream reads and outgoing packets. This works because every
      // read or written region is copied out before the buffer is reused.
      val out = ByteBuffer.allocate(65536)
      // One byte that quiche_conn_stream_recv sets when the stream has reached its end.
      val fin_buffer = ByteBuffer.allocate(1)
      logger.info(name + decryptString(-2099417099, -2099419566, stringKey))
      // Each pass follows the same steps: wait, feed received datagrams, handle timers, update
      // state, read streams, queue outgoing data, then flush packets. A break from any step ends
      // the loop.
      while (myConnectionState.value !is ConnectionFailure) {
        if (myConnectionState.value == ClosedState) break

        if (logger.isTraceEnabled) {
          logger.trace(name + decryptString(-2099417100, -2099428608, stringKey) +
                       Quiche.library.quiche_conn_timeout_as_millis(connection) +
                       decryptString(-2099417101, -2099414648, stringKey))
        }
        var quiche_timeout_as_nanos = Quiche.library.quiche_conn_timeout_as_nanos(connection)
        if (quiche_timeout_as_nanos < 0) {
          // a negative timeout falls back to one second
          quiche_timeout_as_nanos = 1000_000_000L
        }
        // Returns early when any token arrives and discards that one token. Extra tokens simply
        // cause further immediate passes.
        wakeupQueue.poll(quiche_timeout_as_nanos, TimeUnit.NANOSECONDS)
        // Checked right after waking so that a terminated lifetime or a final state stops the loop
        // before the connection is touched again.
        if (lifetime.isNotAlive || myConnectionState.value is ConnectionFailure || myConnectionState.value is ClosedState) {
          logger.info(name + decryptString(-2099417102, -2099438118, stringKey) + myConnectionState.value +
                      decryptString(-2099417103, -2099418514, stringKey) + lifetime.isAlive)
          break
        }

        // Drains every queued datagram. Each one is passed with peer as the source and the local
        // socket as the destination, and a failed receive goes through assertQuicheError.
        while (true) {
          val datagram = socketReceivedDatagrams.poll() ?: break
          if (logger.isTraceEnabled) {
            logger.trace(name + decryptString(-2099417104, -2099440664, stringKey) + datagram.first.printToString() +
                         decryptString(-2099417105, -2099437175, stringKey) + datagram.second.size.toNativeSize())
          }
          val recv_info = quiche_recv_info(peerSockAddr.quicheSockAddr,
                                           peerSockAddr.size(),
                                           localSockAddress.quicheSockAddr,
                                           localSockAddress.size())
          val read = Quiche.library.quiche_conn_recv(connection,
                                                     ByteBuffer.wrap(datagram.second),
                                                     datagram.second.size.toNativeSize(),
                                                     recv_info).toLong()
          assertQuicheError(decryptString(-2099417106, 2099431957, stringKey), read)
        }

        // Called on every pass, including passes that were woken early by a token rather than by
        // the timeout.
        Quiche.library.quiche_conn_on_timeout(connection)

        // The only step that moves the state from ConnectingState to ConnectedState.
        if (myConnectionState.value == ConnectingState) {
          val isEstablished = Quiche.library.quiche_conn_is_established(connection).toBoolean()
          if (logger.isTraceEnabled) {
            logger.trace(name + decryptString(-2099417107, -2099437494, stringKey) + isEstablished)
          }
          if (isEstablished) {
            myConnectionState.set(ConnectedState)
          }
        }

        // When quiche reports the connection closed, the outcome depends on how far it got: after
        // connecting it becomes ClosedState, while still connecting it becomes a ConnectionFailure
        // with QuicTimeoutException. Any other state keeps looping.
        if (Quiche.library.quiche_conn_is_closed(connection).toBoolean()) {
          val state = myConnectionState.value
          if (state == ConnectedState) {
            myConnectionState.set(ClosedState)
            break
          }
          if (state == ConnectingState) {
            myConnectionState.set(ConnectionFailure(QuicTimeoutException(decryptString(-2099417108, 2099438956, stringKey))))
            break
          }
        }

        // Reads every readable stream into receivedQueue. The iterator is freed in finally even
        // when assertQuicheError throws.
        if (FlowProperty.isConnected(myConnectionState)) {
          // Init stream iter
          val iter = Quiche.library.quiche_conn_readable(connection)
          try {
            while (true) {
              val stream_id = LongByReference()
              if (!Quiche.library.quiche_stream_iter_next(iter, stream_id).toBoolean()) {
                break
              }
              val stream_buf: Long
              stream_buf = Quiche.library.quiche_conn_stream_recv(connection,
                                                                  stream_id.value,
                                                                  out,
                                                                  out.capacity().toNativeSize(),
                                                                  fin_buffer).toLong()
              assertQuicheError(decryptString(-2099417109, 2099417228, stringKey), stream_buf)
              if (logger.isTraceEnabled) {
                logger.trace(name + decryptString(-2099417110, 2099432502, stringKey) + stream_id.value + " " +
                             stream_buf + decryptString(-2099417111, 2099434365, stringKey))
              }
              // Copies exactly the bytes read, because out is overwritten by the next read and by
              // the packet flush below.
              val bytes = Arrays.copyOf(out.array(), stream_buf.toInt())
              receivedQueue.add(bytes)
              // A finished stream closes the whole connection (application close, error code 0)
              // and sets ClosedState. The flush below still sends the close packets on this pass,
              // and the outer while then exits.
              if (fin_buffer.get(0).toBoolean()) {
                logger.info(name + decryptString(-2099417112, -2099436313, stringKey))
                val closeResult = Quiche.library.quiche_conn_close(connection,
                                                                   true.toByte(),
                                                                   0L,
                                                                   Pointer.NULL,
                                                                   0.toNativeSize())
                if (closeResult < 0) {
                  logger.warn(decryptString(-2099417113, -2099434685, stringKey) + getQuicheErrorName(closeResult))
                }
                myConnectionState.set(ClosedState)
                break
              }
            }
          }
          finally {
            Quiche.library.quiche_stream_iter_free(iter)
          }
        }

        val isEstablished = Quiche.library.quiche_conn_is_established(connection).toBoolean()
        val isInEarlyData = Quiche.library.quiche_conn_is_in_early_data(connection).toBoolean()
        if (logger.isTraceEnabled) {
          logger.trace(name + decryptString(-2099417114, -2099422806, stringKey) + isEstablished +
                       decryptString(-2099417115, -2099436986, stringKey) + isInEarlyData)
        }
        // Queued data is written only once the handshake allows it. Every message goes to stream 4
        // without a fin flag.
        if (isEstablished || isInEarlyData) {
          while (true) {
            val data = toSendQueue.poll() ?: break
            val sent = Quiche.library.quiche_conn_stream_send(connection,
                                                              4,
                                                              data,
                                                              data.size.toNativeSize(),
                                                              false.toByte()).toLong()
            // When quiche has no room (its Done result), the message goes back to the front of the
            // queue unchanged and sending stops until a later pass.
            if (sent.isQuicheErrDone) {
              // No space in buffer for sending
              if (logger.isTraceEnabled) {
                logger.trace(decryptString(-2099417116, -2099443203, stringKey) + data.size)
              }
              addToSendQueue(data)
              break
            }
            assertQuicheError(decryptString(-2099417117, 2099423165, stringKey), sent)
            // quiche accepting more bytes than were offered is treated as fatal. The IOException
            // reaches the Throwable handler and becomes a ConnectionFailure.
            if (sent > data.size) {
              throw IOException(decryptString(-2099417118, -2099436080, stringKey) + sent +
                                decryptString(-2099417119, 2099432800, stringKey) + data.size)
            }
            // For a partial write, the unsent tail is put back at the front. For example, 600 of
            // 1000 bytes sent leaves 400 bytes first in line, which the loop retries at once. A
            // 0-byte write requeues the whole message and stops.
            if (sent < data.size) {
              if (logger.isTraceEnabled) {
                logger.trace(name + decryptString(-2099417120, -2099423769, stringKey) + sent +
                             decryptString(-2099417121, -2099436409, stringKey) + data.size)
              }
              addToSendQueue(data.copyOfRange(sent.toInt(), data.size))
              if (sent == 0L) break
            }
          }
        }

        // Send packets for stream
        while (true) {
          // Resets position, because quiche writes each packet from the start of out.
          out.rewind()
          if (logger.isTraceEnabled) {
            logger.trace(name + decryptString(-2099417122, -2099431351, stringKey) + out.capacity() +
                         decryptString(-2099417123, -2099441570, stringKey) + out.printToString())
          }
          val info = quiche_send_info(enc_info)
          // quiche_conn_send produces at most one packet per call, so the loop repeats until Done
          // signals nothing is left to send.
          val written = Quiche.library.quiche_conn_send(connection, out, out.capacity().toNativeSize(), info).toLong()
          if (logger.isTraceEnabled) {
            logger.trace(name + decryptString(-2099417124, -2099420673, stringKey) + written +
                         decryptString(-2099417125, -2099430714, stringKey))
          }
          if (written.isQuicheErrDone) {
            break
          }
          assertQuicheError(decryptString(-2099417126, -2099414570, stringKey), written)
          if (logger.isTraceEnabled) {
            logger.trace(name + decryptString(-2099417127, 2099422430, stringKey) + written +
                         decryptString(-2099417128, 2099421948, stringKey))
          }
          try {
            if (logger.isTraceEnabled) {
              logger.trace(name + decryptString(-2099417129, -2099428144, stringKey) + written +
                           decryptString(-2099417130, -2099444598, stringKey) + localSocket.localAddress.printToString() +
                           decryptString(-2099417131, 2099427435, stringKey) + peer.printToString())
            }
            // Only the written length is copied and sent, always to peer. A send IOException is
            // logged and the loop moves on to the next packet.
            val copyOf = Arrays.copyOf(out.array(), written.toInt())
            localSocket.send(copyOf, peer)
          }
          catch (e: IOException) {
            logger.warn(name + decryptString(-2099417134, 2099442230, stringKey) + e.message, e)
          }
        }
      }
      // Reached only when the loop ends through its condition or a break, not through an
      // exception.
      exitedNormally = true
    }
    catch (e: InterruptedException) {
      logger.info(name + decryptString(-2099417136, 2099438287, stringKey))
    }
    catch (e: Throwable) {
      logger.warn(name + decryptString(-2099417138, 2099437872, stringKey) + e.message, e)
      // Any other error is published as ConnectionFailure, so observers of getConnected see why
      // the thread stopped.
      myConnectionState.set(ConnectionFailure(e))
    }
    finally {
      // The native connection is freed exactly once, here. Nothing may use connection after this
      // thread exits.
      Quiche.library.quiche_conn_free(connection)
      enc_info.clear()
      logger.info(name + if (exitedNormally) decryptString(-2099417135, 2099436589, stringKey)
                         else decryptString(-2099417137, -2099418087, stringKey))
    }
  }

  // Puts the message at the head so byte order on stream 4 is kept, and queues a token so the loop
  // tries again without waiting for the quiche timeout.
  private fun addToSendQueue(arr:ByteArray) {
    toSendQueue.addFirst(arr)
    wakeupQueue.add(true)
  }
}
