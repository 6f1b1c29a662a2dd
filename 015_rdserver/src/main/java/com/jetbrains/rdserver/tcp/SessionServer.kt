/*
 * Opens a TCP server socket on a given or loopback address and runs a daemon thread that accepts
 * clients and passes each to a ConnectionManager as an IncomingConnection. listenOn fills in
 * defaults and calls listen, which binds either an exact port or the first free port from a start
 * value. listen then registers lifetime callbacks that close the channel and stop the thread. Each
 * connection's factory builds a socket transport with handshake options only when the manager
 * invokes it. When a bind fails on Linux, the owners of the port are looked up and logged before
 * the error is rethrown. Log texts come from a string table decoded at class load and deciphered
 * lazily per entry.
 */
package com.jetbrains.rdserver.tcp

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.util.SystemInfo
import com.jetbrains.codeWithMe.connection.ConnectionType
import com.jetbrains.rd.platform.codeWithMe.model.ConnectionInfo
import com.jetbrains.rd.platform.codeWithMe.session.SessionTokenProvider
import com.jetbrains.rd.platform.codeWithMe.session.transport.Connection
import com.jetbrains.rd.platform.codeWithMe.session.transport.DirectConnection
import com.jetbrains.rd.platform.codeWithMe.session.transport.SocketChannelTransport
import com.jetbrains.rd.platform.codeWithMe.session.transport.handshake.HandshakeOptions
import com.jetbrains.rd.platform.codeWithMe.session.transport.incoming.IncomingConnection
import com.jetbrains.rd.platform.codeWithMe.util.NetUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.threading.coroutines.launch
import com.jetbrains.rdserver.security.access.gate
import kotlinx.coroutines.Dispatchers
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.StandardSocketOptions
import java.nio.channels.AsynchronousCloseException
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import kotlin.concurrent.thread

/**
 * Stateless apart from the companion tables, so one instance can serve several listenOn calls,
 * each with its own channel, thread and lifetime.
 */
@Service
internal class SessionServer() {
  companion object {
    /**
     * Built eagerly when the companion is initialised, so every later decrypt call can index it
     * directly.
     */
    private val strings: Array<String?> = decodeStrings()
    /**
     * Same size as the string table and indexed the same way; a slot is written the first time its
     * entry is deciphered and read on every later call.
     */
    private val decodedCache = arrayOfNulls<String>(42)
    private val logger: Logger = Logger.getInstance(SessionServer::class.java)

    // Builds the encoded string table from its packed form
    private fun decodeStrings(): Array<String?> {
      val table = arrayOfNulls<String>(42)
      var count = 0
      var data = ""
      var dataLength = data.length
      // Only the first chunk has a fixed length; each later chunk's length is read from the single
      // character stored just before it.
      var chunkLength = 8
      // Starts at -1 because the loop increments before slicing, which also steps over each length
      // character between chunks.
      var offset = -1
      var key = 114
      var lastPart = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        var index = 0
        do {
          // The mask repeats every seven characters, and each character is XORed with key xor
          // mask, so equal plain characters at different positions encode differently.
          val mask = when (index % 7) {
            0 -> 82
            1 -> 53
            2 -> 87
            3 -> 32
            4 -> 46
            5 -> 53
            else -> 111
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        } while (index < chars.size)
        table[count++] = String(chars).intern()
        offset += chunkLength
        // More data follows, so the character at offset gives the next chunk's length and the
        // increment at the loop top skips past it.
        if (offset < dataLength) {
          chunkLength = data[offset].code
          continue
        }
        // The second block has been consumed; otherwise the loop switches to it with its own chunk
        // length and key and marks it as the last one.
        if (lastPart) {
          return table
        }
        data = ""
        dataLength = data.length
        chunkLength = 31
        offset = -1
        key = 82
        lastPart = true
      }
    }

    // Decodes one entry of the string table and caches the result
    private fun decrypt(x: Int, y: Int, key: Int): String {
      // The table index comes from x, key and a constant, cut to 16 bits; callers must pass pairs
      // that land in 0..41, or the array access fails.
      val enc = (x xor key xor 0xffffa52a.toInt()) and 0xffff
      if (decodedCache[enc] == null) {
        val string = strings[enc]!!
        val chars = string.toCharArray()
        // The first character's low byte picks a starting offset from a fixed 256-entry
        // substitution, and every value above 254 maps to the else branch.
        val start = when (chars[0].code and 255) {
          0 -> 165
          1 -> 229
          2 -> 163
          3 -> 177
          4 -> 172
          5 -> 224
          6 -> 207
          7 -> 211
          8 -> 244
          9 -> 83
          10 -> 150
          11 -> 232
          12 -> 14
          13 -> 173
          14 -> 48
          15 -> 85
          16 -> 101
          17 -> 113
          18 -> 241
          19 -> 4
          20 -> 82
          21 -> 35
          22 -> 219
          23 -> 89
          24 -> 183
          25 -> 143
          26 -> 68
          27 -> 180
          28 -> 213
          29 -> 125
          30 -> 236
          31 -> 90
          32 -> 3
          33 -> 55
          34 -> 112
          35 -> 190
          36 -> 60
          37 -> 30
          38 -> 221
          39 -> 147
          40 -> 107
          41 -> 170
          42 -> 40
          43 -> 169
          44 -> 33
          45 -> 66
          46 -> 0
          47 -> 2
          48 -> 36
          49 -> 105
          50 -> 19
          51 -> 235
          52 -> 186
          53 -> 171
          54 -> 67
          55 -> 27
          56 -> 97
          57 -> 34
          58 -> 16
          59 -> 240
          60 -> 13
          61 -> 156
          62 -> 214
          63 -> 7
          64 -> 191
          65 -> 140
          66 -> 209
          67 -> 157
          68 -> 58
          69 -> 162
          70 -> 206
          71 -> 154
          72 -> 71
          73 -> 161
          74 -> 104
          75 -> 109
          76 -> 137
          77 -> 108
          78 -> 153
          79 -> 63
          80 -> 194
          81 -> 51
          82 -> 202
          83 -> 28
          84 -> 201
          85 -> 29
          86 -> 9
          87 -> 24
          88 -> 144
          89 -> 210
          90 -> 145
          91 -> 15
          92 -> 54
          93 -> 176
          94 -> 96
          95 -> 110
          96 -> 197
          97 -> 203
          98 -> 91
          99 -> 252
          100 -> 6
          101 -> 247
          102 -> 73
          103 -> 92
          104 -> 127
          105 -> 248
          106 -> 88
          107 -> 135
          108 -> 218
          109 -> 46
          110 -> 5
          111 -> 115
          112 -> 93
          113 -> 70
          114 -> 132
          115 -> 164
          116 -> 103
          117 -> 123
          118 -> 133
          119 -> 84
          120 -> 26
          121 -> 159
          122 -> 17
          123 -> 189
          124 -> 139
          125 -> 217
          126 -> 12
          127 -> 138
          128 -> 226
          129 -> 216
          130 -> 39
          131 -> 106
          132 -> 126
          133 -> 116
          134 -> 43
          135 -> 142
          136 -> 253
          137 -> 42
          138 -> 196
          139 -> 181
          140 -> 179
          141 -> 57
          142 -> 146
          143 -> 212
          144 -> 120
          145 -> 102
          146 -> 8
          147 -> 215
          148 -> 225
          149 -> 149
          150 -> 245
          151 -> 99
          152 -> 80
          153 -> 223
          154 -> 238
          155 -> 231
          156 -> 77
          157 -> 23
          158 -> 182
          159 -> 239
          160 -> 41
          161 -> 121
          162 -> 237
          163 -> 74
          164 -> 122
          165 -> 187
          166 -> 20
          167 -> 37
          168 -> 118
          169 -> 65
          170 -> 18
          171 -> 52
          172 -> 131
          173 -> 178
          174 -> 204
          175 -> 62
          176 -> 250
          177 -> 100
          178 -> 195
          179 -> 148
          180 -> 79
          181 -> 167
          182 -> 94
          183 -> 152
          184 -> 129
          185 -> 50
          186 -> 69
          187 -> 111
          188 -> 255
          189 -> 158
          190 -> 76
          191 -> 64
          192 -> 25
          193 -> 38
          194 -> 98
          195 -> 134
          196 -> 243
          197 -> 72
          198 -> 78
          199 -> 254
          200 -> 198
          201 -> 220
          202 -> 32
          203 -> 117
          204 -> 11
          205 -> 222
          206 -> 174
          207 -> 130
          208 -> 45
          209 -> 49
          210 -> 251
          211 -> 128
          212 -> 188
          213 -> 205
          214 -> 230
          215 -> 168
          216 -> 233
          217 -> 199
          218 -> 160
          219 -> 185
          220 -> 141
          221 -> 234
          222 -> 175
          223 -> 53
          224 -> 87
          225 -> 1
          226 -> 155
          227 -> 44
          228 -> 95
          229 -> 31
          230 -> 114
          231 -> 56
          232 -> 59
          233 -> 227
          234 -> 61
          235 -> 246
          236 -> 242
          237 -> 75
          238 -> 124
          239 -> 10
          240 -> 119
          241 -> 184
          242 -> 22
          243 -> 228
          244 -> 193
          245 -> 151
          246 -> 208
          247 -> 47
          248 -> 21
          249 -> 81
          250 -> 136
          251 -> 200
          252 -> 192
          253 -> 166
          254 -> 86
          else -> 249
        }

        // y xor key supplies two 8-bit seeds, the low byte for even positions and the next byte
        // for odd ones, each reduced by start.
        val mixed = y xor key

        // Subtraction can go negative, so 256 is added to wrap into 0..255; for example a low byte
        // of 10 with start 20 gives -10, then 246.
        var v = (mixed and 255) - start
        if (v < 0) v += 256
        var w = ((mixed and 0xffff) ushr 8) - start
        if (w < 0) w += 256

        // After each character its seed is rotated right by three bits within a byte and XORed
        // with the just-deciphered character, so each output depends on all earlier characters of
        // the same parity.
        chars.indices.forEach { index ->
          val char = chars[index]

          if (index % 2 == 0) {
            chars[index] = (char.code xor v).toChar()
            v = (v ushr 3 or (v shl 5)) xor chars[index].code
            v = v and 255
          }
          else {
            chars[index] = (char.code xor w).toChar()
            w = (w ushr 3 or (w shl 5)) xor chars[index].code
            w = w and 255
          }
        }

        val new = String(chars)
        // Later calls for this index return the cached value without looking at y or key again.
        decodedCache[enc] = new.intern()
      }

      return decodedCache[enc]!!
    }
  }

  /**
   * Returns the address actually used (loopback when none is given) and the port the channel bound
   * to, which callers need when a search chose the port.
   */
  fun listenOn(
    lifetime: Lifetime,
    connectionManager: ConnectionManager,
    address: InetAddress? = null,
    port: PortSpec = DefaultPort,
    autoAcceptConnection: Boolean = false,
    acceptAnySession: Boolean = false,
    sessionTokenProvider: SessionTokenProvider = SessionTokenProvider { null }
  ): Pair<InetAddress, Int> {
    return listen(lifetime, port, connectionManager, autoAcceptConnection, acceptAnySession, address ?: InetAddress.getLoopbackAddress(), sessionTokenProvider)
  }

  private fun listen(lifetime: Lifetime, port: PortSpec, connectionManager: ConnectionManager, autoAcceptConnection: Boolean, acceptAnySession: Boolean, address: InetAddress, sessionTokenProvider: SessionTokenProvider): Pair<InetAddress, Int> {
    // Only the low 32 bits of the literal are kept; this key and the x/y pairs below must stay
    // matched to the string table.
    val key = 102728858135170L.toInt()
    // The when has no else branch, so PortSpec must be a sealed set of these two cases; a new case
    // needs a branch here.
    val channel = when (port) {
      is StartingPort -> {
        val value = port.port
        logger.info(decrypt(-1830334559, 1830342872, key) + value)
        bindAvailable(address, value)
      }
      is ExactPort -> {
        logger.info(decrypt(-1830334558, -1830348769, key) + port.port)
        bindExact(address, port.port)
      }
    }

    // Read back from the bound channel so the log and the return value report the real port, not
    // the requested start.
    val backlog = channel.localAddress as InetSocketAddress
    val listeningPort = backlog.port

    // Registered before the thread starts, so ending the lifetime closes the channel and a blocked
    // accept throws AsynchronousCloseException.
    lifetime.onTermination { closeChannel(channel) }

    logger.info(decrypt(-1830334556, 1830338247, key) + backlog.hostString + "" + listeningPort)

    // Daemon so a thread stuck in accept cannot keep the JVM alive.
    val acceptLoop = thread(isDaemon = true, name = decrypt(-1830334555, 1830344601, key)) {
      val loopKey = 54230859611137L.toInt()
      logger.info(decrypt(1692457269, 1692450359, loopKey) + listeningPort)

      // Both checks are needed: the lifetime can end while the channel is still open, and the
      // channel can close while the lifetime is alive.
      while (lifetime.isAlive && channel.isOpen) {
        try {
          val conn = channel.accept()
          // Disables Nagle batching so small protocol messages go out at once.
          conn.socket().tcpNoDelay = true

          val sessionId = decrypt(1692457268, -1692435028, loopKey) + conn.remoteAddress
          logger.info(decrypt(1692457227, 1692438076, loopKey) + conn.remoteAddress + decrypt(1692457226, -1692439334, loopKey) + sessionId)

          val protocol = ConnectionType.DirectTcp
          // The factory runs only when the manager calls it with a connection lifetime and
          // definition, so no transport exists for a connection that is never accepted.
          val sessionWrapper = IncomingConnection(sessionId, protocol) { connectionLifetime, definition ->
            createSession(sessionId, conn, acceptAnySession, connectionManager, connectionLifetime, definition)
          }

          if (autoAcceptConnection) {
            logger.info(decrypt(1692457225, 1692464402, loopKey))
          }
          if (acceptAnySession) {
            logger.info(decrypt(1692457224, -1692440458, loopKey))
          }

          // Handling runs on the IO dispatcher under the server lifetime, so the loop returns to
          // accept straight away and pending handling is cancelled with the server.
          lifetime.launch(Dispatchers.IO) {
            connectionManager.handleIncomingConnection(lifetime, protocol, sessionId, sessionTokenProvider, autoAcceptConnection, sessionWrapper)
          }
        }
        catch (ex: InterruptedException) {
          break
        }
        catch (ex: AsynchronousCloseException) {
          break
        }
        catch (ex: Throwable) {
          // Any other failure is logged and the loop goes on accepting.
          logger.warn(decrypt(1692457231, 1692448502, loopKey) + listeningPort + decrypt(1692457230, -1692459063, loopKey) + ex.message, ex)
        }
      }

      logger.info(decrypt(1692457229, 1692435934, loopKey) + listeningPort + decrypt(1692457228, 1692461266, loopKey))
    }

    lifetime.onTermination { stopThread(acceptLoop) }

    // Returns the address argument, not the channel's host string, together with the port read
    // back above.
    return Pair(address, listeningPort)
  }

  private fun bindAvailable(address: InetAddress, start: Int): ServerSocketChannel {
    val key = 75133968827108L.toInt()
    // A port reported free can be taken before bind runs, so the search and bind are retried up to
    // this many times.
    val maxTries = 5
    for (currentTry in 1..maxTries) {
      val port = NetUtil.findFirstAvailablePort(address, start)
      logger.info(decrypt(-2105901690 - 5564, 2105901690 + 13105, key) + port)
      try {
        return bindExact(address, port)
      }
      catch(ex: BindException) {
        logger.info(decrypt(-2105901690 - 5563, -2105901690 - 18837, key) + port
                    + decrypt(-2105901690 - 5566, -2105901690 - 18409, key) + currentTry
                    + decrypt(-2105901690 - 5565, 2105901690 + 8385, key) + maxTries)
        // On the last attempt the BindException from bindExact propagates to listen's caller.
        if (currentTry == maxTries) {
          throw ex
        }
      }
    }
    error(decrypt(-2105901690 - 5568, 2105901690 + 15547, key))
  }

  private fun bindExact(address: InetAddress, port: Int): ServerSocketChannel {
    val channel = ServerSocketChannel.open()
    // Set before bind so a port still in TIME_WAIT from an earlier socket can be reused.
    channel.setOption(StandardSocketOptions.SO_REUSEADDR, true)
    val inet = InetSocketAddress(address, port)
    try {
      channel.bind(inet)
    }
    catch (ex: BindException) {
      // The channel is closed first so a failed bind does not leak it; diagnostics then block this
      // thread and the original exception is rethrown so bindAvailable can retry.
      channel.close()
      runBlockingCancellable {
        configureFirewall(inet)
      }
      throw ex
    }
    return channel
  }

  private suspend fun configureFirewall(address: InetSocketAddress) {
    val key = 53814229748539L.toInt()
    val port = address.port
    // The owner lookup is attempted only on Linux; elsewhere a single info line is logged.
    if (!SystemInfo.isLinux) {
      logger.info(decrypt(1710463500 + 21523, -1710463500 - 3687, key))
      return
    }

    // Zero or negative ports have no fixed owner to look up, so only a warning is logged.
    if (port <= 0) {
      logger.warn(decrypt(1710463500 + 21522, 1710463500 + 7603, key) + port)
      return
    }

    val ports = runLogged {
      portOwners(port)
    }
    // Null means portOwners threw and runLogged already logged it, which is kept apart from an
    // empty result below.
    if (ports == null) {
      logger.warn(decrypt(1710463500 + 21493, -1710463500 - 7122, key) + port + decrypt(1710463500 + 21492, -1710463500 - 25291, key))
      return
    }
    if (ports.isEmpty()) {
      logger.warn(decrypt(1710463500 + 21495, -1710463500 - 5175, key) + port)
      return
    }

    logger.info(decrypt(1710463500 + 21494, -1710463500 - 9266, key) + port + decrypt(1710463500 + 21497, -1710463500 - 23493, key) + ports.joinToString())
    // Each owner is described on its own, so one failing lookup does not stop the rest from being
    // logged.
    for (owner in ports) {
      logger.warn("$port${decrypt(1710463500 + 21496, -1710463500 - 712, key)}$owner${decrypt(1710463500 + 21499, 1710463500 + 11719, key)}")
      val result = runLogged {
        describeOwner(owner)
      }
      if (result == null) {
        logger.warn(decrypt(1710463500 + 21498, 1710463500 + 15596, key) + owner)
      }
      else {
        logger.warn("$port${decrypt(1710463500 + 21501, -1710463500 - 15152, key)}$owner${decrypt(1710463500 + 21500, 1710463500 + 14980, key)}$result")
      }
    }
  }

  private fun closeChannel(channel: ServerSocketChannel) {
    channel.close()
  }

  private fun createSession(id: String, socket: SocketChannel, acceptAnySession: Boolean, manager: ConnectionManager, lifetime: Lifetime, parent: LifetimeDefinition): Connection {
    // The transport is created against the parent definition passed in by IncomingConnection,
    // which ties it to that connection's lifetime.
    val transport = SocketChannelTransport(parent, id, socket)

    // gate receives acceptAnySession and a check that asks the manager whether a session id has
    // been accepted.
    val acceptFilter = gate(acceptAnySession) { sid ->
      isAccepted(manager, sid)
    }

    // Connection info is passed as a lambda, so each read during the handshake takes the manager's
    // current value.
    val numbers = HandshakeOptions(true, acceptFilter, { portOf(manager) })

    return DirectConnection(lifetime, parent, id, numbers, true, transport)
  }

  private fun isAccepted(manager: ConnectionManager, id: String): Boolean {
    return manager.isSessionAccepted(id)
  }

  /**
   * Reads the current value of the manager's connection info property at each call.
   */
  private fun portOf(manager: ConnectionManager): ConnectionInfo = manager.connectionInfo().value

  private fun stopThread(thread: Thread) {
    val key = 25145033158734L.toInt()
    // The interrupt also ends a blocking accept, since the channel is then closed and
    // ClosedByInterruptException is thrown.
    thread.interrupt()
    thread.join(500)
    // If the thread is still running after 500 ms, a warning is logged and it is left alone; being
    // a daemon, it cannot block JVM exit.
    if (!thread.isAlive) return
    logger.warn(decrypt(2000390340 - 13176, -2000355905, key))
  }

  // Runs the action, logging and swallowing failures other than control-flow and cancellation
  private suspend fun <T> runLogged(action: suspend () -> T): T? {
    return try {
      action()
    }
    catch (ex: Throwable) {
      // Platform control-flow exceptions must pass through unlogged.
      if (ex is ControlFlowException) {
        throw ex
      }
      // Rethrown so coroutine cancellation reaches runBlockingCancellable instead of showing up as
      // a null result.
      if (ex is CancellationException) {
        throw ex
      }
      logger.warn(ex)
      return null
    }
  }
}
