/*
 * Moves files in both directions over an rd protocol model and runs the transfer for each request
 * once its session appears. Callers register a pending send or receive in one of two concurrent
 * maps keyed by request. The sessions view in init pairs each new session with that entry, removes
 * the entry, and passes it to one of two handlers: a classic chunk-and-ack handler, or, when the
 * model's experimental flag is set, a windowed handler that tracks acknowledged byte counts.
 * Senders read the file into buffers and fire chunks, and receivers write those chunks to a temp
 * file and complete a future with it. Ending a session's lifetime, which removing it from the
 * model does, closes streams and cancels unfinished classic receives.
 */
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.FileUtilRt
import com.intellij.remoteDev.util.onTerminationOrNowSafe
import com.jetbrains.rd.framework.protocolOrThrow
import com.jetbrains.rd.ide.model.FileTransmissionChunk
import com.jetbrains.rd.ide.model.FileTransmissionModel
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.FileTransmissionSession
import com.jetbrains.rd.platform.protocol.asRdDispatcher
import com.jetbrains.rd.util.RdDefaultErrorLoggerHolder
import com.jetbrains.rd.util.error
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ExecutionOrder
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.rd.util.threading.asRdScheduler
import com.jetbrains.rdserver.clipboard.sanitiseRemoteFileNameSegment
import kotlinx.coroutines.future.await
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import javax.swing.SwingUtilities
import kotlin.jvm.internal.Ref

private val LOG = logger<FileTransmissionHandler>()

/**
 * Implements FileTransmission over transmissionModel. lifetime bounds the sessions view and the
 * fetchFile calls.
 */
class FileTransmissionHandler(
    private val lifetime: Lifetime,
    private val transmissionModel: FileTransmissionModel
) : FileTransmission {
    // Holds a string table filled once when the class loads, plus a per-index cache of decoded
    // strings shared by all instances. The decoded text is used for log message pieces and
    // temp-file name arguments.
    companion object {
        /** Per-position masks applied while unpacking the packed string table. */
        private val UNPACK_MASKS = intArrayOf(104, 44, 66, 110, 68, 63, 9)

        /** Key shift chosen by the first character of an encoded string. */
        private val FIRST_CHAR_SHIFTS = intArrayOf(
            215, 110, 233, 77, 74, 14, 63, 76, 157, 86,
            111, 123, 0, 172, 222, 61, 181, 90, 248, 201,
            168, 226, 210, 38, 166, 245, 190, 202, 100, 129,
            66, 33, 180, 131, 21, 13, 71, 30, 207, 165,
            69, 31, 250, 56, 116, 49, 58, 23, 219, 195,
            82, 173, 78, 239, 182, 164, 236, 214, 97, 11,
            18, 170, 67, 41, 152, 99, 230, 255, 242, 140,
            17, 73, 83, 81, 205, 26, 62, 92, 108, 204,
            19, 231, 224, 136, 191, 169, 59, 9, 15, 5,
            145, 171, 247, 117, 102, 187, 28, 194, 55, 137,
            192, 200, 150, 198, 227, 60, 27, 72, 243, 144,
            212, 10, 162, 112, 225, 228, 105, 163, 95, 103,
            154, 70, 199, 246, 183, 118, 184, 34, 109, 179,
            124, 241, 80, 1, 75, 42, 121, 88, 91, 221,
            104, 235, 85, 160, 249, 176, 174, 208, 3, 178,
            159, 36, 146, 206, 149, 106, 107, 232, 113, 51,
            147, 213, 47, 251, 64, 126, 12, 193, 44, 6,
            139, 89, 223, 244, 158, 48, 161, 167, 2, 186,
            39, 87, 217, 133, 127, 20, 189, 188, 96, 153,
            237, 43, 115, 32, 54, 4, 94, 240, 98, 79,
            93, 175, 138, 209, 52, 238, 25, 24, 53, 196,
            177, 148, 128, 141, 45, 220, 50, 156, 101, 203,
            46, 218, 229, 134, 37, 84, 125, 234, 216, 114,
            57, 132, 197, 155, 8, 22, 185, 65, 120, 40,
            211, 7, 16, 254, 143, 119, 130, 35, 135, 142,
            68, 252, 253, 151, 29, 122
        )

        /**
         * Raw entries written by unpackStrings. A slot must be filled before decodeString reads
         * it, or the !! there throws.
         */
        private val encodedStrings = arrayOfNulls<String>(49)
        /**
         * Results of decodeString, stored at the same index as their source in encodedStrings and
         * reused on later calls.
         */
        private val decodedStrings = arrayOfNulls<String>(49)

        /**
         * Fills the table in two runs. The second run starts at the index returned by the first,
         * so both runs fill one contiguous range of slots.
         */
        init {
            val unpacked = unpackStrings("", 8, 103, 0)
            unpackStrings("", 5, 40, unpacked)
        }

        /**
         * Splits [packed] into length-prefixed chunks, unmasks each chunk with [key]
         * and stores it into [encodedStrings] starting at [start].
         * @return the index after the last stored string.
         */
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, start: Int): Int {
            // Next free slot in encodedStrings, advanced once per stored string.
            var count = start
            var length = firstLength
            var position = 0
            // Each pass takes one string of the current length. After the first string, the length
            // comes from the single char just before the next string, so the layout is string,
            // length char, string, and so on.
            while (true) {
                val chars = packed.substring(position, position + length).toCharArray()
                var j = 0
                do {
                    // Unmasks each char with key XOR a mask chosen by position modulo 7. For
                    // example, j = 9 uses UNPACK_MASKS[2].
                    chars[j] = (chars[j].code xor (key xor UNPACK_MASKS[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                encodedStrings[count++] = String(chars).intern()
                position += length
                // Stops when the cursor reaches the end and returns the next free slot, so a
                // following call can continue from there.
                if (position >= packed.length) return count
                length = packed[position].code
                position++
            }
        }

        /** Decodes (and caches) the string selected by [indexKey] and [seed], using [charKey] for the character keys. */
        private fun decodeString(indexKey: Int, charKey: Int, seed: Int): String {
            // Both numbers from a call site are needed to find the slot: indexKey is XORed with
            // seed and 0x6c20, and only the low 16 bits are kept.
            val index = (indexKey xor seed xor 0x6c20) and 0xffff
            decodedStrings[index]?.let { return it }
            val chars = encodedStrings[index]!!.toCharArray()
            // The low byte of the first stored char selects a shift from FIRST_CHAR_SHIFTS, which
            // is subtracted from both starting keys.
            val shift = FIRST_CHAR_SHIFTS[chars[0].code and 0xff]
            val combined = charKey xor seed
            // The even key starts from the low byte of charKey XOR seed, and the odd key from the
            // next byte. Each has the shift subtracted and is wrapped into 0..255. For example, a
            // byte of 10 with shift 30 gives -20 + 256 = 236.
            var evenKey = (combined and 0xff) - shift
            if (evenKey < 0) evenKey += 256
            var oddKey = ((combined and 0xffff) ushr 8) - shift
            if (oddKey < 0) oddKey += 256
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].code xor evenKey).toChar()
                    // After each char, the key for that parity is rotated right by 3 within 8 bits
                    // and then mixed with the decoded char. So every output char depends on all
                    // earlier chars of the same parity. For example, key 1 rotates to 32 before
                    // the XOR.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
                } else {
                    chars[j] = (chars[j].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
                }
            }
            // Cached so that later calls for this index skip the loop.
            val decoded = String(chars).intern()
            decodedStrings[index] = decoded
            return decoded
        }
    }

    // Receives waiting for their session. receiveFileAsync adds entries; they are removed when the
    // session appears or by cleanUpTransmissionMetadata.
    private val filesToReceive = ConcurrentHashMap<FileTransmissionRequest, CompletableFuture<File>>()
    // Sends waiting for their session, each stored with its file and the future given to the
    // caller. The entry is removed when its session appears, so each registration drives at most
    // one transfer.
    private val filesToSend = ConcurrentHashMap<FileTransmissionRequest, Pair<File, CompletableFuture<Unit>>>()

    /**
     * Scheduler to perform IO operations.
     * Tasks run sequentially on at most one thread.
     */
    private val ioScheduler: IScheduler by lazy {
        // With a core size of 0 and an unbounded queue, tasks wait in the queue and a single
        // worker is started when none is running. That worker exits after one idle minute. Because
        // creation is lazy, the pool only exists once an experimental transfer uses it.
        ThreadPoolExecutor(
            0,
            1,
            1L,
            TimeUnit.MINUTES,
            LinkedBlockingQueue<Runnable>()
        ).asRdScheduler(ExecutionOrder.Sequential)
    }

    init {
        transmissionModel.apply {
            // view calls the block for each session entry, present or added later, with a lifetime
            // that ends when the entry is removed. That lifetime scopes every stream and
            // subscription the handlers create.
            sessions.view(lifetime) { sessionLt, request, session ->
                val receivedFile = filesToReceive.remove(request)
                // Receives are checked first. If a request is registered both ways, it is handled
                // as a receive and its send entry stays in filesToSend.
                if (receivedFile == null) {
                    val fileAndTask = filesToSend.remove(request)
                    if (fileAndTask != null) {
                        val (file, callback) = fileAndTask

                        // The mode is read once per session here. Later changes to the flag do not
                        // switch a running transfer.
                        if (isExperimentalMode()) {
                            handleSendExperimental(sessionLt, session, file, callback)
                        } else {
                            handleSend(sessionLt, session, request, file, callback)
                        }
                    } else {
                        // The request is neither awaited for receiving nor queued for sending.
                        val seed = 102680912541834L.toInt()
                        val name = request.name
                        val uuid = request.uuid
                        // Logs the request name and uuid between two decoded text pieces. The
                        // session itself stays in the model.
                        LOG.error(decodeString(1129403571, 1129388287, seed) + name + decodeString(1129403568, 1129398823, seed) + uuid)
                    }
                } else {
                    if (isExperimentalMode()) {
                        handleReceiveExperimental(sessionLt, session, request, receivedFile)
                    } else {
                        handleReceive(sessionLt, session, request, receivedFile)
                    }
                }
            }
        }
    }

    // A missing value counts as off.
    private fun isExperimentalMode(): Boolean {
        return transmissionModel.experimentalMode.valueOrNull ?: false
    }

    // Classic chunk size: unset means 512 KB, and other values are clamped to 1..1024 KB. For
    // example, 2048 becomes 1024, giving a 1,048,576-byte buffer.
    private fun getChunkSize(): Int {
        val kb = transmissionModel.chunkSizeKB.valueOrNull ?: 512
        val clamped = kb.coerceIn(1, 1024)
        // ChunkSizeKB in kilobytes, but transmission works with bytes.
        return clamped * 1024
    }

    // Experimental packet size: unset means 16 KB (16,384 bytes), and values are clamped to
    // 1..1024 KB.
    private fun getPacketSize(): Int {
        val kb = transmissionModel.packetSizeKB.valueOrNull ?: 16
        val clamped = kb.coerceIn(1, 1024)
        // packetSizeKB in kilobytes, but transmission works with bytes.
        return clamped * 1024
    }

    // Experimental window size: unset means 1024 KB, values are clamped to 128..16384 KB, and the
    // byte count is returned as a Long.
    private fun getAckSize(): Long {
        val kb = transmissionModel.ackSizeKB.valueOrNull ?: 1024
        val clamped = kb.coerceIn(128, 16384)
        // ackSizeKB in kilobytes, but transmission works with bytes.
        return clamped.toLong() * 1024L
    }

    // Classic send. It opens the file and fires the first chunk at once, then fires one more chunk
    // for each ack the receiver sends, so at most one unacknowledged chunk is in flight. The
    // stream closes at end of file or when the session lifetime ends.
    private fun handleSend(
        sessionLt: Lifetime,
        session: FileTransmissionSession,
        request: FileTransmissionRequest,
        fileToSend: File,
        onFileSent: CompletableFuture<Unit>
    ) {
        // If opening fails, an error chunk is fired and onFileSent fails. closeStream is empty
        // because no stream exists yet.
        val sendInputStream = catchAndTerminateSession(session, onFileSent, {
            FileInputStream(fileToSend)
                .also(sessionLt::onTermination)
        }, {})
            ?: return

        // One buffer is reused for every read. sendNext copies the bytes read before firing, so
        // reusing the buffer does not change earlier chunks.
        val sendBuffer = ByteArray(getChunkSize())

        // If the first read already reached end of file or failed, no ack listener is attached.
        val canContinueSending = sendNext(sendInputStream, sendBuffer, session, onFileSent)
        if (canContinueSending) session.ack.advise(sessionLt) {
            sendNext(sendInputStream, sendBuffer, session, onFileSent)
        }

        sessionLt.onTermination {
            val seed = 78556094711487L.toInt()
            LOG.debug(decodeString(1142860479, 1142865812, seed) + request + decodeString(1142860478, 1142875442, seed) + fileToSend)
        }
    }

    // Classic receive. It writes each chunk to a temp file named after the sanitised request name
    // and acks every non-final chunk. On the final chunk it completes or fails onFileReceived and
    // asks the protocol scheduler to remove the session.
    private fun handleReceive(
        sessionLt: Lifetime,
        session: FileTransmissionSession,
        request: FileTransmissionRequest,
        onFileReceived: CompletableFuture<File>
    ) {
        val sanitisedFileName = sanitiseFileName(request.name)
        val tempFilePath = FileUtil.createTempFile(sanitisedFileName, decodeString(2000076814, -2000075976, 48204418034732L.toInt()), true)
        val receiveOutputStream = FileOutputStream(tempFilePath)

        // Chunks are handled on the protocol dispatcher's background scheduler, so disk writes
        // stay off the protocol thread. Session removal is then handed back to the protocol
        // scheduler.
        val protocolScheduler: IScheduler = session.protocolOrThrow.scheduler
        val backgroundScheduler = protocolScheduler.asRdDispatcher.backgroundScheduler
        session.chunk.adviseOn(sessionLt, backgroundScheduler) {
            val seed = 128607719421291L.toInt()
            val bytes = it.bytes
            // The final chunk's bytes are also written, before the eof check.
            receiveOutputStream.write(bytes)

            // Each ack lets the classic sender read and fire exactly one more chunk.
            if (!it.eof) session.ack.fire(Unit)
            else {
                val error = it.error
                LOG.debug(decodeString(-781313688, 781308120, seed) + error)

                if (error == null) {
                    onFileReceived.complete(tempFilePath)
                } else {
                    // On error, the partial temp file is deleted on the common pool, and the
                    // future fails with the error text sent by the peer.
                    CompletableFuture.runAsync {
                        tempFilePath.deleteQuietly { decodeString(-963646613, 963649411, 18192517793621L.toInt()) }
                    }
                    onFileReceived.completeExceptionally(IllegalStateException(decodeString(-781313681, -781309174, seed) + error))
                }

                // Removing the session ends sessionLt, which runs the termination block below and
                // closes the output stream.
                transmissionModel.protocolOrThrow.scheduler.invokeOrQueue {
                    transmissionModel.sessions.remove(request)
                }
            }
        }

        // When the session ends for any reason, the stream is closed and the future is failed with
        // CancellationException. If the eof branch already completed the future, that result
        // stands, because a completed CompletableFuture ignores a later completeExceptionally.
        sessionLt.onTerminationOrNowSafe {
            val seed = 30969287054683L.toInt()
            LOG.debug(decodeString(-1722091170, -1722114618, seed) + request)
            receiveOutputStream.closeQuietly { decodeString(-1722091163, 1722092941, seed) }
            onFileReceived.completeExceptionally(CancellationException())
        }
    }

    // Only registers the file. Nothing is read until a session for the request appears in the
    // model, and this method does not create one.
    override fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<Unit> {
        val seed = 54933983393068L.toInt()
        val name = request.name
        val uuid = request.uuid
        LOG.info(decodeString(1351653642, 1351653251, seed) + name + " " + uuid + decodeString(1351653643, 1351673339, seed) + file + decodeString(1351653636, -1351675007, seed))

        val sendCallback = CompletableFuture<Unit>()
        // The logging stage runs asynchronously after completion. The caller receives sendCallback
        // itself, not this derived stage, so the caller sees the transfer's own outcome.
        sendCallback.handleAsync { _, exception: Throwable? ->
            val callbackSeed = 44676183463936L.toInt()
            if (exception == null) LOG.info(decodeString(-66325496, 66328728, callbackSeed) + request.name + " " + request.uuid + decodeString(-66325495, 66331430, callbackSeed))
            else LOG.warn(decodeString(-66325498, 66326378, callbackSeed) + request.name + " " + request.uuid + decodeString(-66325497, -66334968, callbackSeed) + exception.message, exception)
        }
        // A later call with an equal request replaces this entry in the map.
        filesToSend[request] = file to sendCallback
        return sendCallback
    }

    // Registers the future and creates the session on the protocol scheduler. Because
    // filesToReceive is filled before sessions.put, the view in init finds the entry when the new
    // session arrives.
    override fun receiveFileAsync(request: FileTransmissionRequest): CompletableFuture<File> {
        val seed = 99760156748536L.toInt()
        val name = request.name
        LOG.info(decodeString(951371474, 951369284, seed) + name + decodeString(951371475, 951382459, seed))
        val destination = CompletableFuture<File>()

        // Logging is attached as a separate stage, and the returned future is destination itself.
        destination.handleAsync { _: File?, error: Throwable? ->
            val callbackSeed = 69341213757637L.toInt()
            if (error == null) LOG.info(decodeString(-1033208631, -1033208318, callbackSeed) + request.name + " " + request.uuid)
            else LOG.warn(decodeString(-1033208625, 1033223515, callbackSeed) + request.name + " " + request.uuid + decodeString(-1033208626, -1033212592, callbackSeed) + error.message, error)
        }

        transmissionModel.protocolOrThrow.scheduler.invokeOrQueue {
            filesToReceive[request] = destination
            transmissionModel.sessions.put(request, FileTransmissionSession())
        }

        return destination
    }

    // Awaits receiveFileAsync. If the coroutine is cancelled, or the future fails with
    // CancellationException (as when the session lifetime ends first), the session and pending
    // entry are dropped and null is returned. Other failures propagate.
    suspend fun receiveFileAsyncCancellable(request: FileTransmissionRequest): File? {
        return try {
            receiveFileAsync(request).await()
        } catch (ce: CancellationException) {
            cleanUpTransmissionMetadata(request)
            null
        }
    }

    // Asks the remote side through the fetchFile call for a request matching the path, and a null
    // reply returns null. Otherwise it receives the file as receiveFileAsync does. On success or
    // failure it removes the session and pending entry, then returns the temp file or null.
    override suspend fun fetchFile(remoteFileSystemIndependentPath: String): File? {
        val seed = 90222028409311L.toInt()
        val request = transmissionModel.fetchFile.startSuspending(lifetime, remoteFileSystemIndependentPath)
        if (request == null) {
            logger<FileTransmissionHandler>().warn(decodeString(1945380333, 1945384728, seed) + remoteFileSystemIndependentPath + decodeString(1945380332, -1945391372, seed))
            return null
        }
        val resultResult = kotlin.runCatching {
            receiveFileAsync(request).await()
        }
        resultResult.onFailure { e ->
            logger<FileTransmissionHandler>().debug(decodeString(1945380337, -1945381250, seed) + remoteFileSystemIndependentPath, e)
            cleanUpTransmissionMetadata(request)
        }
        val result = resultResult.getOrNull()
        result?.let {
            logger<FileTransmissionHandler>().debug(decodeString(1945380335, -1945390889, seed) + remoteFileSystemIndependentPath + decodeString(1945380334, 1945373657, seed) + it)
            cleanUpTransmissionMetadata(request)
        }
        return result
    }

    // Session removal goes through the protocol scheduler, as every change to sessions in this
    // class does. The concurrent map entry is removed directly. Repeated calls do nothing more,
    // since both removals ignore missing keys.
    private fun cleanUpTransmissionMetadata(request: FileTransmissionRequest) {
        transmissionModel.protocolOrThrow.scheduler.invokeOrQueue {
            transmissionModel.sessions.remove(request)
        }
        filesToReceive.remove(request)
    }

    // Windowed send. It reads fixed-size packets on ioScheduler and keeps sending while the bytes
    // sent beyond the receiver's last reported ackLength stay within getAckSize. Once over that
    // limit, it waits until ackLength changes. The Ref holders let the ack listener and the queued
    // tasks share the running total and the waiting flag.
    private fun handleSendExperimental(
        sessionLt: Lifetime,
        session: FileTransmissionSession,
        fileToSend: File,
        onFileSent: CompletableFuture<Unit>
    ) {
        val inputStream = catchIOAndTerminateSession(session, onFileSent) { FileInputStream(fileToSend) }
        if (inputStream == null) return
        // The stream closes when the session lifetime ends.
        sessionLt.onTermination(inputStream)
        val buffer = ByteArray(getPacketSize())
        val totalSentLength = Ref.LongRef() // To keep track of total sent data length.
        val ackPending = Ref.BooleanRef()

        // Resumes only if the last check stopped to wait for an ack. Otherwise the running loop
        // continues by itself, and a second loop is not started.
        session.ackLength.advise(sessionLt) {
            if (ackPending.element) sendPacketIfPossible(ackPending, totalSentLength, session, inputStream, buffer, onFileSent)
        }
        // Starts the loop with nothing sent yet.
        sendPacketIfPossible(ackPending, totalSentLength, session, inputStream, buffer, onFileSent)
    }

    // Windowed receive. It writes packets on ioScheduler and reports progress through ackLength.
    // An empty packet marks the end, and its error text decides between completing with the temp
    // file and failing. An IOException at any step removes the session and fails the future.
    private fun handleReceiveExperimental(
        sessionLt: Lifetime,
        session: FileTransmissionSession,
        request: FileTransmissionRequest,
        onFileReceived: CompletableFuture<File>
    ) {
        val tempFilePath = catchAndReportFailure(onFileReceived, request) {
            FileUtil.createTempFile(sanitiseFileName(request.name), decodeString(1593951214, -1593962518, 130864952487904L.toInt()), true)
        } ?: return
        val receiveOutputStream = catchAndReportFailure(onFileReceived, request) {
            FileOutputStream(tempFilePath)
        } ?: return
        // Read and updated only by the chunk handler, which runs in order on the one-thread
        // ioScheduler.
        var totalReceivedLength = 0L

        session.chunk.adviseOn(sessionLt, ioScheduler) {
            val seed = 43368171637865L.toInt()
            val packet: ByteArray = it.bytes
            // Empty bytes mark the end, whether sent after the last read or by
            // catchIOAndTerminateSession with an error. The stream is closed before the file is
            // handed out.
            if (packet.isEmpty()) {
                catchAndReportFailure(onFileReceived, request) { receiveOutputStream.close() }
                    ?: return@adviseOn
                terminateSession(request)
                val error = it.error
                if (error == null) onFileReceived.complete(tempFilePath)
                else {
                    // On error the partial file is deleted on this thread before the future fails.
                    tempFilePath.deleteQuietly { decodeString(1886871639, -1886874433, seed) }
                    onFileReceived.completeExceptionally(IllegalStateException(decodeString(1886871673, 1886857905, seed) + error))
                }
                return@adviseOn
            }

            catchAndReportFailure(onFileReceived, request) { receiveOutputStream.write(packet) } ?: return@adviseOn
            totalReceivedLength += packet.size

            // send ack only if receivedDataLength since last ack is at least half of ackSize
            val receivedDataLengthSinceLastAck = totalReceivedLength - session.ackLength.valueOrDefault(0L)
            val minExpectedAckSize = getAckSize() / 2
            if (receivedDataLengthSinceLastAck >= minExpectedAckSize) session.ackLength.set(totalReceivedLength)
        }
    }

    // Sanitises the base name and the extension separately and rejoins them with one dot. For
    // example, "a.b.txt" is split at its last dot into "a.b" and "txt" before each part goes
    // through sanitiseRemoteFileNameSegment. The dot is added even when the name has no extension.
    private fun sanitiseFileName(receivedFileName: String): String {
        return let {
            val nameWithoutExtension = FileUtilRt.getNameWithoutExtension(receivedFileName)
            val extensionWithoutDot = FileUtilRt.getExtension(receivedFileName)

            sanitiseRemoteFileNameSegment(nameWithoutExtension) + "." + sanitiseRemoteFileNameSegment(extensionWithoutDot)
        }
    }

    /**
     * Executes [block] and returns its result. If an exception ([Throwable]) is thrown:
     *  - Calls [closeStream] to close the corresponding input/output stream.
     *  - Fires a final [FileTransmissionSession.chunk] carrying the error and fails [onFileSent] with the thrown exception.
     */
    private inline fun <R> catchAndTerminateSession(
        session: FileTransmissionSession,
        onFileSent: CompletableFuture<Unit>,
        block: () -> R,
        closeStream: () -> Unit
    ): R? {
        // Catches every Throwable, including errors. The error chunk has eof set, which ends the
        // classic receiver, and it carries the exception class name and message joined by a
        // decoded separator. null tells the caller to stop.
        return try {
            block()
        } catch (t: Throwable) {
            // Close InputStream silently
            closeStream()
            session.chunk.fire(
                FileTransmissionChunk(
                    bytes = ByteArray(0),
                    eof = true,
                    error = t.javaClass.name + decodeString(-1746754253, 1746759445, 73558158133512L.toInt()) + t.message
                )
            )
            onFileSent.completeExceptionally(t)
            null
        }
    }

    /**
     * @see catchAndTerminateSession
     * Only [IOException] will be caught.
     */
    private inline fun <R> catchIOAndTerminateSession(
        session: FileTransmissionSession,
        onFileSent: CompletableFuture<Unit>,
        block: () -> R
    ): R? {
        // Unlike catchAndTerminateSession, it closes nothing and leaves eof false. The empty bytes
        // are what end the experimental receiver, which then fails with e.toString(). Exceptions
        // other than IOException pass through.
        return try {
            block()
        } catch (e: IOException) {
            session.chunk.fire(FileTransmissionChunk(ByteArray(0), false, e.toString()))
            onFileSent.completeExceptionally(e)
            null
        }
    }

    private inline fun <R> catchAndReportFailure(
        onFileReceived: CompletableFuture<File>,
        request: FileTransmissionRequest,
        block: () -> R
    ): R? {
        // Used on the receiving side. An IOException removes the session, which ends its lifetime
        // and subscriptions, and fails onFileReceived. null tells the caller to stop.
        return try {
            block()
        } catch (e: IOException) {
            terminateSession(request)
            onFileReceived.completeExceptionally(e)
            null
        }
    }

    // Always queued on the protocol scheduler rather than run inline.
    private fun terminateSession(request: FileTransmissionRequest) {
        transmissionModel.protocolOrThrow.scheduler.queue {
            transmissionModel.sessions.remove(request)
        }
    }

    /**
     * Read from [stream] the next content of the file being sent, and fires [FileTransmissionSession.chunk].
     * If reached end of the file, completes [onFileSent];
     * @return whether the caller should call [sendNext] again.
     */
    private fun sendNext(
        stream: FileInputStream,
        buffer: ByteArray,
        session: FileTransmissionSession,
        onFileSent: CompletableFuture<Unit>
    ): Boolean {
        // A negative read means end of file: it fires the final eof chunk, closes the stream,
        // completes onFileSent and returns false. A failed read goes through
        // catchAndTerminateSession, whose null result becomes false.
        return catchAndTerminateSession(session, onFileSent, {
            val len = stream.read(buffer)
            if (len < 0) {
                session.chunk.fire(FileTransmissionChunk(ByteArray(0), true, null))
                stream.closeQuietly { decodeString(-1937582017, -1937604225, 11624538878979L.toInt()) }
                onFileSent.complete(Unit)
                false
            } else {
                // The copy is trimmed to len bytes. For example, a short last read of 1,000 bytes
                // into a 524,288-byte buffer sends exactly 1,000 bytes.
                session.chunk.fire(FileTransmissionChunk(buffer.copyOf(len), false, null))
                true
            }
        }, { stream.closeQuietly { decodeString(-308693848, 308691008, 121006099912854L.toInt()) } })
            ?: return false
    }

    /**
     * Read next packet from [inputStream], then send it through [session].
     * Catches IOExceptions and mark [onFileSent] as exceptionally completed.
     * @return a boolean indicating whether the packet is sent successfully.
     * The value `false` is returned either if no packet is sent successfully or EOF is reached.
     */
    private fun sendPacket(
        inputStream: FileInputStream,
        buffer: ByteArray,
        session: FileTransmissionSession,
        onFileSent: CompletableFuture<Unit>,
        sentLength: Ref.LongRef
    ): Boolean {
        // Adds each packet's length to sentLength, which sendPacketIfPossible compares with
        // ackLength. Unlike the classic path, end of file is signalled by an empty chunk with eof
        // false.
        return catchIOAndTerminateSession(session, onFileSent) {
            val len = inputStream.read(buffer)
            if (len < 0) {
                // An empty packet marks the end of the file.
                session.chunk.fire(FileTransmissionChunk(ByteArray(0), false, null))
                onFileSent.complete(Unit)
                false
            } else {
                session.chunk.fire(FileTransmissionChunk(buffer.copyOf(len), false, null))
                sentLength.element += len
                true
            }
        } ?: return false
    }

    // One step of the windowed send loop. The window check runs on the calling thread, the read
    // and fire run on ioScheduler, and the next step is posted to the Swing event thread. Example
    // with a 1,048,576-byte window and 16 KB packets: after 64 unacknowledged packets the
    // difference equals the window, which is not greater, so a 65th packet is sent. The difference
    // is then 1,064,960 and the loop waits.
    private fun sendPacketIfPossible(
        ackPending: Ref.BooleanRef,
        sentLength: Ref.LongRef,
        session: FileTransmissionSession,
        inputStream: FileInputStream,
        buffer: ByteArray,
        onFileSent: CompletableFuture<Unit>
    ) {
        // Continue sending packet only after receiving ack if packetDataSize since the last ack is more than ackSize.
        val packetDataSizeSinceLastAck = sentLength.element - session.ackLength.valueOrDefault(0L)
        val ackSize = getAckSize()
        ackPending.element = packetDataSizeSinceLastAck > ackSize

        // While ackPending is set, nothing is queued, and the ackLength listener restarts the
        // loop.
        if (!ackPending.element) ioScheduler.queue {
            val isSentSuccessfully = sendPacket(inputStream, buffer, session, onFileSent, sentLength)

            // If it is successfully sent, try sending another packet.
            if (isSentSuccessfully) SwingUtilities.invokeLater {
                sendPacketIfPossible(
                    ackPending,
                    sentLength,
                    session,
                    inputStream,
                    buffer,
                    onFileSent
                )
            }
            // Close the stream once no further packet is sent.
            else inputStream.closeQuietly { decodeString(131201806, -131199002, 108349271152432L.toInt()) }
        }
    }

    // The message is only built on failure, because the inlined prefix lambda is called inside the
    // catch.
    private inline fun Closeable.closeQuietly(errorPrefix: () -> String) {
        try {
            close()
        } catch (t: Throwable) {
            RdDefaultErrorLoggerHolder.defaultErrorLogger.error(errorPrefix() + "${t.javaClass.name} ${t.message}", t)
        }
    }

    // File.delete reports failure by returning false, which is ignored here. Only a thrown
    // exception is logged with the prefix.
    private inline fun File.deleteQuietly(errorPrefix: () -> String) {
        try {
            delete()
        } catch (t: Throwable) {
            RdDefaultErrorLoggerHolder.defaultErrorLogger.error(errorPrefix() + "${t.javaClass.name} ${t.message}", t)
        }
    }
}
