/*
 * Runs a local SSH agent endpoint and answers each agent request by passing it to a remote agent
 * connection. A daemon thread opens the IPC and completes a deferred that start() awaits. It then
 * accepts connections one at a time and reads each one as a series of length-prefixed frames. Each
 * frame is dispatched on its command byte and answered with a length-prefixed reply. When the
 * lifetime terminates, the IPC is closed, the blocking accept fails with ClosedChannelException
 * and the loop ends. The thread then closes and cleans up the IPC itself.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.SystemInfoRt
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.channels.ClosedChannelException
import kotlin.concurrent.thread
import kotlinx.coroutines.CompletableDeferred
import org.jetbrains.annotations.TestOnly

internal class SshAgentForwarder(
  val lifetime: Lifetime,
  private val sshRemoteAgentProxy: SshAgentConnection,
  private val ipcKeyToReuse: SshAgentIpcKey?
) {
  init {
    // Closing the IPC here is what unblocks accept() on the forwarding thread; any failure is
    // logged instead of escaping the termination callback.
    lifetime.onTermination {
      runCatching {
        close()
      }.getOrLogException(logger)
    }
  }

  /**
   * Completed only after agentIpc.open() has returned, so callers awaiting it see an endpoint that
   * is already open.
   */
  private val agentStarted = CompletableDeferred<Unit>()

  /**
   * Created unstarted so that start() decides when forwarding begins; as a daemon it does not keep
   * the JVM running. This catch is the last place where errors escaping startForwarding are
   * logged.
   */
  private val forwardingThread = thread(
    start = false,
    name = decryptString(-1861456140 - 31370, -1861456140 - 52339, 3536619569379L.toInt()),
    isDaemon = true
  ) {
    try {
      startForwarding()
    }
    catch (e: Throwable) {
      logger.error(decryptString(-1229698740 - 31735, 1229698740 + 26055, 23520470645185L.toInt()), e)
    }
  }

  /**
   * The key is fixed on first access, and agentIpc is created with the same key. The key to reuse
   * is taken only when a client id exists and ipcFactory reports that the key does not already
   * exist; in every other case a fresh key is generated.
   */
  val ipcKey: SshAgentIpcKey by lazy {
    val clientId = SshAgentIpcService.currentClientId()
    if (clientId != null && ipcKeyToReuse != null) {
      val keyToReuse = ipcKeyToReuse
      if (ipcFactory.exists(keyToReuse)) {
        return@lazy ipcFactory.generateKey()
      }
      else {
        return@lazy keyToReuse
      }
    }

    val newlyGeneratedKey = ipcFactory.generateKey()
    newlyGeneratedKey
  }

  /**
   * Created on first access, whether that comes from the forwarding thread or from close().
   */
  private val agentIpc: SshAgentIpc by lazy {
    ipcFactory.create(ipcKey)
  }

  @get:TestOnly
  val sshAgentIpc: SshAgentIpc
    get() = agentIpc

  /**
   * Runs on the forwarding thread. Connections are served strictly one after another, so a second
   * client waits until the first connection's streams end.
   */
  private fun startForwarding() {
    val stringKey = 24089522219235L.toInt()
    val clientId = SshAgentIpcService.currentClientId()
    try {
      try {
        agentIpc.open()
        agentStarted.complete(Unit)
        logger.info(decryptString(949340010 + 5377, 949340010 - 15496, stringKey))

        // If clientId is null the body never runs, and the thread goes straight to the finally
        // block, tearing down the IPC it just opened.
        while (lifetime.isAlive && clientId != null && agentIpc.isOpen()) {
          try {
            // use closes the accepted streams after each connection, whether it ended normally or
            // by an exception.
            agentIpc.accept().use { streams ->
              logger.info(decryptString(949340010 + 5378, 949340010 + 11675, stringKey))

              try {
                processAcceptedIPC(streams)
              }
              catch (e: ClosedChannelException) {
                // Rethrown so that it reaches the catch below and ends the accept loop; any other
                // per-connection error is only logged, and the loop accepts the next client.
                throw e
              }
              catch (e: Throwable) {
                logger.error(decryptString(949340010 + 5379, 949340010 - 9185, stringKey), e)
              }
            }
          }
          catch (e: ClosedChannelException) {
            logger.info(decryptString(949340010 + 5380, 949340010 - 16717, stringKey) + agentIpc.key +
                        decryptString(949340010 + 5381, -949340010 - 11383, stringKey) + e.message)
            break
          }
        }
      }
      catch (e: IOException) {
        logger.error(decryptString(949340010 + 5369, 949340010 + 3825, stringKey), e)
      }
      catch (e: Throwable) {
        logger.error(decryptString(949340010 + 5373, -949340010 - 6717, stringKey), e)
      }
    }
    finally {
      // Runs however the loop ended. A close failure is caught, so cleanup still runs after it.
      try {
        agentIpc.close()
      }
      catch (e: IOException) {
        logger.error(decryptString(949340010 + 5366, -949340010 + 10877, stringKey), e)
      }

      logger.trace(decryptString(949340010 + 5367, 949340010 - 7202, stringKey) + agentIpc.key)
      try {
        agentIpc.cleanup()
      }
      catch (e: Throwable) {
        // Cleanup problems are only warned about, so they never escape the thread.
        logger.warn(decryptString(949340010 + 5368, -949340010 + 10555, stringKey) + e.message)
      }
    }
  }

  /**
   * Reads frames until the client disconnects: a 4-byte big-endian length followed by that many
   * bytes. For example, 00 00 00 05 and then five bytes form one frame. An EOFException between
   * frames is the normal end of a connection. A ClosedChannelException is rethrown so that the
   * accept loop stops.
   */
  private fun processAcceptedIPC(streams: SshAgentIpc.Streams) {
    val stringKey = 117724253310968L.toInt()
    DataInputStream(streams.inputStream).use { dataInputStream ->
      DataOutputStream(streams.outputStream).use { dataOutputStream ->
        try {
          while (true) {
            //Read the request
            val incomingMessageLength: Int = dataInputStream.readInt()
            if (logger.isTraceEnabled) {
              logger.trace(decryptString(800313420 - 38121, 800313420 - 20807, stringKey) + incomingMessageLength)
            }
            // readNBytes returns fewer bytes if the stream ends early. Wrapping the frame in its
            // own stream means bytes a handler leaves unread are dropped, so the next readInt
            // still starts at the next frame.
            val incomingMessageBytes = dataInputStream.readNBytes(incomingMessageLength)
            DataInputStream(ByteArrayInputStream(incomingMessageBytes)).use { incomingMessageStream ->
              processIncomingMessage(incomingMessageStream, dataOutputStream)
            }
          }
        }
        catch (e: EOFException) {
          logger.info(decryptString(800313420 - 38122, 800313420 - 46369, stringKey))
        }
        catch (e: ClosedChannelException) {
          logger.info(decryptString(800313420 - 38123, 800313420 - 44296, stringKey))
          throw e
        }
        catch (e: Throwable) {
          logger.error(decryptString(800313420 - 38124, -800313420 + 24530, stringKey), e)
        }
      }
    }
  }

  /**
   * The reply is built in a buffer so that its length can be sent before it. An unrecognised
   * command writes nothing, so the client receives a length of 0 with no body.
   */
  private fun processIncomingMessage(incomingMessageStream: DataInputStream, dataOutputStream: DataOutputStream) {
    val stringKey = 105919125462227L.toInt()
    val messageCommand = incomingMessageStream.readByte()
    ByteArrayOutputStream().let { answerBuffer ->
      DataOutputStream(answerBuffer).let { answerStream ->
        when (messageCommand) {
          SSH_AGENT_COMMAND.SSH_AGENTC_EXTENSION.value -> {
            if (logger.isTraceEnabled) {
              logger.trace(decryptString(-937019430 + 45170, -937019430 + 50940, stringKey))
            }
            // readUTF expects a 2-byte length and modified UTF-8. The name is only logged; every
            // extension request is answered with a failure byte.
            val extendedCommand = incomingMessageStream.readUTF()
            if (logger.isTraceEnabled) {
              logger.trace(decryptString(-937019430 + 45171, 937019430 - 23379, stringKey) + extendedCommand)
            }
            answerStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
          }
          SSH_AGENT_COMMAND.SSH_AGENTC_REQUEST_IDENTITIES.value -> {
            if (logger.isTraceEnabled) {
              logger.trace(decryptString(-937019430 + 45172, -937019430 + 45440, stringKey))
            }

            // If the remote call fails, the client still gets a well-formed identities answer,
            // with a count of 0.
            val keys = try {
              sshRemoteAgentProxy.requestIdentities(RequestIdentitiesArg(agentIpc.requesterProcessInfo))
            }
            catch (e: Throwable) {
              logger.warn(decryptString(-937019430 + 45173, 937019430 - 20276, stringKey), e)
              emptyList()
            }

            if (logger.isTraceEnabled) {
              logger.trace(decryptString(-937019430 + 45158, -937019430 + 42461, stringKey))
            }
            answerStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_IDENTITIES_ANSWER.value.toInt())
            // Layout: the answer byte, the key count, then for each key the blob length and blob,
            // followed by the comment length and comment. For one key with a 32-byte blob and a
            // 5-byte comment, the body is 1+4+4+32+4+5 = 50 bytes.
            answerStream.writeInt(keys.size)
            keys.forEach { (keyBlob, keyComment) ->
              answerStream.writeInt(keyBlob.size)
              answerStream.write(keyBlob)

              answerStream.writeInt(keyComment.size)
              answerStream.write(keyComment)
            }
          }
          SSH_AGENT_COMMAND.SSH_AGENTC_SIGN_REQUEST.value -> {
            if (logger.isTraceEnabled) {
              logger.trace(decryptString(-937019430 + 45159, -937019430 + 37871, stringKey))
            }

            // Request layout: blob length, blob, data length, data and 32-bit flags. toUInt keeps
            // the bits, so flags of -1 become 4294967295.
            val keyBlobLength = incomingMessageStream.readInt()
            val keyBlob = incomingMessageStream.readNBytes(keyBlobLength)
            val dataLength = incomingMessageStream.readInt()
            val data = incomingMessageStream.readNBytes(dataLength)
            val flags = incomingMessageStream.readInt()
            // Exceptions from sign are not caught here. They reach the Throwable catch in
            // processAcceptedIPC, which logs them and ends this connection without a reply to this
            // frame.
            val signingResult = sshRemoteAgentProxy.sign(SignRequestArg(keyBlob, data, flags.toUInt(), agentIpc.requesterProcessInfo, null))

            if (logger.isTraceEnabled) {
              logger.trace(decryptString(-937019430 + 45160, 937019430 - 30295, stringKey))
            }

            when (signingResult) {
              is SuccessSignRequestResult -> {
                if (logger.isTraceEnabled) {
                  logger.trace(decryptString(-937019430 + 45161, 937019430 - 23232, stringKey))
                }

                answerStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_SIGN_RESPONSE.value.toInt())
                answerStream.writeInt(signingResult.signature.size)
                answerStream.write(signingResult.signature)
              }
              is FailureSignRequestResult -> {
                if (logger.isTraceEnabled) {
                  logger.trace(decryptString(-937019430 + 45162, 937019430 - 40094, stringKey))
                }

                answerStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
              }
            }
          }
          else -> {
            if (logger.isTraceEnabled) {
              logger.trace(decryptString(-937019430 + 45163, -937019430 + 40276, stringKey) + messageCommand)
            }
          }
        }
      }

      //Write the answer
      dataOutputStream.writeInt(answerBuffer.toByteArray().size)
      // toByteArray returns a copy, so the length prefix and the body come from the same buffer
      // contents.
      dataOutputStream.write(answerBuffer.toByteArray())
    }
  }

  /**
   * The require passes when the thread is not yet alive and a client id exists, or when the thread
   * is alive and there is no client id. Without a client id this returns without waiting for the
   * IPC to open.
   */
  suspend fun start() {
    val clientId = SshAgentIpcService.currentClientId()
    require(!forwardingThread.isAlive xor (clientId == null)) {
      decryptString(-1914670560 + 35561, 1914670560 - 31047, 13939083512220L.toInt())
    }
    forwardingThread.start()
    if (clientId == null) return
    agentStarted.await()
  }

  /**
   * Thread.join returns once the timeout passes, even if the thread is still running; a timeout of
   * 0 waits with no limit.
   */
  fun waitFor(timeoutMs: Long) {
    forwardingThread.join(timeoutMs)
  }

  fun isAlive(): Boolean = forwardingThread.isAlive

  /**
   * Closing the IPC is what makes the accept loop exit. If agentIpc has not been accessed yet,
   * this call creates it first and then closes it.
   */
  @Throws(IOException::class)
  fun close() {
    agentIpc.close()
  }

  companion object {
    // Offsets for the string decoding, selected by the first character of an encoded string
    private val decryptionOffsets = intArrayOf(
      41, 109, 30, 13, 5, 27, 149, 138, 44, 94,
      57, 48, 146, 72, 110, 173, 104, 241, 76, 196,
      223, 248, 245, 113, 134, 171, 47, 164, 207, 89,
      16, 148, 111, 117, 160, 56, 147, 74, 246, 234,
      81, 59, 126, 251, 238, 6, 218, 86, 203, 66,
      36, 21, 220, 108, 211, 206, 97, 132, 85, 137,
      178, 105, 161, 163, 253, 64, 54, 216, 127, 185,
      202, 181, 144, 80, 199, 198, 221, 187, 35, 129,
      204, 11, 29, 63, 101, 136, 225, 96, 51, 169,
      60, 254, 88, 174, 176, 172, 10, 222, 150, 120,
      166, 240, 79, 145, 135, 188, 186, 162, 119, 239,
      45, 189, 20, 175, 154, 9, 49, 130, 87, 182,
      215, 201, 192, 58, 152, 3, 83, 195, 92, 68,
      123, 184, 15, 0, 168, 69, 125, 99, 31, 194,
      17, 37, 151, 205, 170, 70, 212, 34, 229, 235,
      133, 118, 18, 103, 82, 177, 252, 124, 143, 158,
      14, 159, 179, 236, 208, 231, 112, 190, 42, 4,
      200, 73, 249, 156, 93, 52, 95, 244, 224, 153,
      121, 232, 39, 28, 217, 61, 197, 227, 71, 228,
      116, 157, 78, 1, 84, 23, 98, 128, 22, 7,
      75, 62, 255, 2, 40, 131, 230, 32, 26, 90,
      183, 107, 209, 46, 214, 242, 43, 38, 140, 50,
      219, 213, 250, 165, 122, 114, 167, 19, 191, 142,
      77, 247, 67, 33, 233, 102, 210, 53, 91, 115,
      193, 8, 100, 24, 65, 55, 106, 155, 25, 12,
      141, 243, 237, 180, 139, 226
    )

    /**
     * Both arrays are indexed by the slot that decryptString computes, so a slot must fall within
     * 0..33.
     */
    private val stringTable: Array<String?> = unpackStrings()
    private val stringCache = arrayOfNulls<String>(34)

    private val logger = logger<SshAgentForwarder>()

    /**
     * Companion properties initialize top to bottom, so the table, cache and offsets above must
     * already be set when this decryptString call runs. On a platform that is neither Unix nor
     * Windows, error() makes the class fail to initialize.
     */
    val ipcFactory: SshAgentIpcFactory = if (SystemInfoRt.isUnix) UnixDomainSocketAgentIpcFactory()
    else if (SystemInfoRt.isWindows) WindowsNamedPipeSshAgentIpcFactory()
    else error(decryptString(-776196540 - 32435, -776196540 - 32961, 46214624336699L.toInt()))

    // Splits the packed segments into length-prefixed chunks and removes the first encoding layer
    private fun unpackStrings(): Array<String?> {
      // count carries on across segments, so strings from the second segment are stored after
      // those from the first.
      val unpacked = arrayOfNulls<String>(34)
      var count = 0
      val segments = arrayOf("", "")
      val firstChunkLengths = intArrayOf(8, 16)
      val seeds = intArrayOf(40, 47)
      for (segment in segments.indices) {
        val packed = segments[segment]
        var chunkLength = firstChunkLengths[segment]
        var position = -1
        while (true) {
          position++
          val chars = packed.substring(position, position + chunkLength).toCharArray()
          for (index in chars.indices) {
            // The mask repeats every seven characters by position within the chunk, so the
            // character at index 8 uses the mask for 8 % 7 = 1.
            val mask = when (index % 7) {
              0 -> 116
              1 -> 43
              2 -> 15
              3 -> 21
              4 -> 94
              5 -> 113
              else -> 68
            }
            chars[index] = (chars[index].code xor (seeds[segment] xor mask)).toChar()
          }
          unpacked[count++] = String(chars).intern()
          position += chunkLength
          if (position >= packed.length) break
          // After a chunk, the character at the current position gives the next chunk's length;
          // the position++ at the top of the loop then skips over it.
          chunkLength = packed[position].code
        }
      }
      return unpacked
    }

    // Decodes a stored string on first use and caches the result
    private fun decryptString(index: Int, keyBits: Int, key: Int): String {
      // Only the low 16 bits are used as the slot, and they index both stringTable and
      // stringCache.
      val slot = (index xor key xor 0xfffff48b.toInt()) and 0xffff
      if (stringCache[slot] == null) {
        val chars = stringTable[slot]!!.toCharArray()
        // Uses the low byte of the first stored character, which is always a valid index into the
        // 256-entry offset table.
        val offset = decryptionOffsets[chars[0].code and 0xff]
        val mixed = keyBits xor key
        var evenKey = (mixed and 0xff) - offset
        // Wraps the difference back into 0..255. For example, a low byte of 16 with an offset of
        // 41 gives -25, which becomes 231.
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions each keep their own running key. After each character, that key
        // is rotated right by 3 within 8 bits and XORed with the decoded character, so each output
        // depends on the earlier outputs of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Later calls for this slot return the cached string without decoding it again.
        stringCache[slot] = String(chars).intern()
      }
      return stringCache[slot]!!
    }
  }
}
