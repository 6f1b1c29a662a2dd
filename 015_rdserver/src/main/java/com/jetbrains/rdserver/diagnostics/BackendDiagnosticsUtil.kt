/*
 * Collects diagnostic logs from remote-development client sessions, packs them into one temporary
 * zip and sends that zip back to a client that asked for it. getLogsFromBackend asks for consent,
 * which the owner session skips, then calls collectLogsBackend. collectLogsBackend gathers each
 * remote client's logs concurrently through collectClientLogs and getLogsFromClient, then merges
 * them with archiveUserLogs. Log and UI strings are kept in encoded tables built by
 * loadEncryptedStrings, readChunks and unmaskChunk. decrypt decodes them on demand and caches each
 * result per slot.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.CommonBundle
import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.IdeBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.io.FileUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.coroutines.mapConcurrent
import com.intellij.platform.util.progress.reportProgress
import com.intellij.platform.util.progress.indeterminateStep
import com.intellij.remoteDev.util.addAllFromZip
import com.intellij.util.application
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.diagnostics.deleteTempDirectory
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.Nls
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

// Per-position masks used to unpack the stored string chunks.
private val STRING_CHUNK_MASK = intArrayOf(53, 55, 67, 93, 64, 32, 40)
/**
 * Used only for the dialog string table; unmaskChunk cycles through its seven entries by character
 * index modulo 7.
 */
private val DIALOG_CHUNK_MASK = intArrayOf(109, 53, 7, 63, 77, 38, 55)

// Substitution tables indexed by the first character of a stored string.
private val STRING_SHIFT_TABLE = intArrayOf(
    170, 33, 239, 120, 141, 226, 47, 117, 37, 201, 88, 160, 105, 112, 26, 237,
    18, 89, 90, 93, 64, 23, 96, 80, 97, 199, 122, 55, 135, 20, 43, 126,
    49, 51, 62, 194, 28, 217, 253, 175, 87, 60, 157, 10, 168, 222, 220, 128,
    165, 174, 254, 45, 180, 183, 113, 171, 204, 1, 187, 34, 156, 46, 73, 238,
    103, 193, 8, 3, 6, 173, 66, 185, 227, 151, 35, 164, 231, 212, 211, 130,
    134, 14, 91, 176, 94, 98, 144, 161, 218, 146, 140, 228, 242, 70, 169, 240,
    16, 83, 106, 252, 189, 163, 92, 108, 116, 236, 85, 150, 36, 5, 44, 104,
    184, 15, 196, 12, 79, 208, 58, 132, 133, 32, 234, 69, 177, 95, 143, 101,
    24, 71, 41, 31, 84, 197, 154, 210, 162, 102, 78, 121, 244, 40, 138, 225,
    19, 248, 9, 22, 251, 190, 111, 125, 158, 86, 56, 224, 200, 11, 13, 166,
    167, 77, 74, 198, 203, 136, 61, 229, 186, 0, 191, 153, 152, 109, 223, 233,
    7, 76, 232, 181, 110, 216, 107, 75, 214, 209, 81, 29, 172, 50, 139, 147,
    131, 54, 99, 39, 206, 215, 25, 246, 145, 118, 247, 21, 59, 119, 250, 149,
    159, 27, 48, 241, 182, 205, 179, 230, 235, 63, 82, 52, 207, 123, 202, 42,
    127, 114, 245, 213, 65, 68, 115, 195, 243, 2, 30, 155, 100, 137, 17, 38,
    67, 249, 148, 178, 142, 129, 219, 72, 4, 53, 124, 221, 188, 192, 57, 255
)

/**
 * Has 256 entries, so decrypt can index it with any low byte of the first stored character of a
 * dialog string.
 */
private val DIALOG_SHIFT_TABLE = intArrayOf(
    176, 24, 157, 199, 201, 65, 123, 94, 130, 150, 216, 131, 242, 125, 64, 140,
    202, 71, 148, 151, 5, 172, 139, 170, 244, 169, 66, 175, 85, 220, 210, 177,
    81, 142, 179, 114, 196, 209, 252, 102, 16, 8, 61, 89, 80, 163, 3, 84,
    28, 204, 218, 232, 105, 161, 14, 191, 95, 228, 104, 2, 164, 245, 119, 241,
    214, 6, 101, 136, 77, 112, 9, 82, 189, 31, 12, 40, 146, 203, 212, 49,
    103, 129, 111, 138, 222, 188, 224, 227, 11, 96, 237, 195, 4, 27, 221, 1,
    62, 234, 206, 155, 174, 194, 110, 178, 107, 92, 186, 25, 74, 20, 50, 15,
    160, 43, 63, 90, 29, 238, 19, 108, 98, 69, 46, 246, 67, 48, 215, 7,
    72, 122, 168, 236, 44, 75, 152, 113, 154, 126, 56, 59, 52, 247, 213, 106,
    183, 38, 145, 91, 30, 78, 182, 132, 39, 180, 192, 255, 60, 23, 10, 217,
    86, 208, 235, 251, 17, 47, 207, 55, 211, 45, 193, 248, 190, 117, 42, 127,
    22, 240, 124, 115, 254, 32, 225, 226, 70, 100, 200, 165, 167, 88, 166, 184,
    53, 93, 239, 249, 243, 76, 13, 118, 54, 147, 230, 162, 144, 33, 116, 121,
    143, 198, 141, 99, 0, 73, 120, 135, 128, 58, 26, 51, 233, 253, 21, 229,
    87, 35, 97, 109, 133, 18, 219, 149, 205, 36, 181, 159, 79, 134, 153, 250,
    137, 37, 173, 158, 223, 34, 187, 185, 156, 171, 197, 83, 68, 231, 41, 57
)

/**
 * Built eagerly when this file's top-level properties initialise: 24 slots, filled from the first
 * blob and then the second, in order.
 */
private val encryptedStrings: Array<String?> =
    loadEncryptedStrings(24, "", '"', 68, "", ' ', 110, STRING_CHUNK_MASK)
/**
 * Cache parallel to encryptedStrings with the same 24 slots; a null slot means that string has not
 * been decoded yet.
 */
private val decryptedStrings = arrayOfNulls<String>(24)

/**
 * Lazy, so the dialog table is built only when decryptDialogString first runs, which happens only
 * inside askForLogCollection.
 */
private val dialogEncryptedStrings: Array<String?> by lazy {
    loadEncryptedStrings(4, "", '/', 66, "", '\u0018', 4, DIALOG_CHUNK_MASK)
}
/**
 * Lazy cache for the four dialog slots, indexed the same way as dialogEncryptedStrings.
 */
private val dialogDecryptedStrings: Array<String?> by lazy { arrayOfNulls<String>(4) }

/**
 * Logs under the BackendDiagnosticsHost category, not under a name of its own.
 */
private val logger = logger<BackendDiagnosticsHost>()

/**
 * Returns a temporary zip holding every collected client log. When collectClientLogs is false, the
 * zip is still created and written with no client entries. Progress appears as a background task
 * only when a project is given.
 */
suspend fun collectLogsBackend(project: Project?, collectClientLogs: Boolean): File {
    // The Long is truncated to its low 32 bits; the same key is shared by every decryptString call
    // in this function.
    val stringKey = 52164117646978L.toInt()
    // Client collection is cancellable, while the archiving step below passes false.
    val userLogs = if (collectClientLogs) withProgress(project, IdeBundle.message(decryptString(1739823180 + 366, -1739823180 - 25879, stringKey)), true) {
        collectClientLogs()
    } else emptyList()
    // The file-name prefix depends on whether the host runs in unattended mode.
    val prefix = if (UnattendedHostManager.getInstance().isUnattendedMode) decryptString(1739823180 + 364, 1739823180 - 2583, stringKey) else decryptString(1739823180 + 365, 1739823180 + 23718, stringKey)
    val date = SimpleDateFormat(decryptString(1739823180 + 370, -1739823180 - 9891, stringKey)).format(Date())
    // The name is prefix, a fixed part and the formatted date; the final true asks FileUtil to
    // delete the file on JVM exit.
    val zippedLogsFile = FileUtil.createTempFile("$prefix${decryptString(1739823180 + 371, -1739823180 - 6519, stringKey)}$date", decryptString(1739823180 + 368, -1739823180 - 11857, stringKey), true)
    // Zip writing runs on the IO dispatcher, and closing the compressor completes the archive
    // before the file is returned.
    withProgress(project, IdeBundle.message(decryptString(1739823180 + 358, 1739823180 + 20750, stringKey)), false) {
        withContext(Dispatchers.IO) {
            val compressor = Compressor.Zip(zippedLogsFile)
            archiveUserLogs(userLogs, UniqueNameGenerator(), compressor)
            compressor.close()
        }
    }
    return zippedLogsFile
}

/**
 * With a project, the action runs under a background progress indicator; without one, it runs in a
 * plain coroutineScope with no visible progress.
 */
private suspend fun <T> withProgress(project: Project?, title: @Nls String, cancellable: Boolean, action: suspend CoroutineScope.() -> T): T {
    return if (project != null) {
        withBackgroundProgress(project, title, cancellable, action)
    } else {
        coroutineScope(action)
    }
}

/**
 * Each triple holds an extracted log file or null, a client name, and an error or null. Each
 * client gets a unique folder prefix from its sanitised name, so two clients with the same name
 * never share a prefix. A file's zip contents are copied into compressor, then its path is passed
 * to deleteTempDirectory.
 */
internal fun archiveUserLogs(userLogs: List<Triple<File?, String, String?>>,
                    prefixGenerator: UniqueNameGenerator,
                    compressor: Compressor.Zip) {
    // Key for the two decryptString calls below, truncated to the low 32 bits.
    val stringKey = 18111610844580L.toInt()
    for ((file, clientName, error) in userLogs) {
        val prefix = prefixGenerator.generateUniqueName(FileUtil.sanitizeFileName(clientName))
        if (file != null) {
            compressor.addAllFromZip(file.toPath(), prefix)
            deleteTempDirectory(file.toPath())
        }
        // collectClientLogs sets exactly one of file and error, so a failed client is logged and
        // contributes no entries.
        if (error != null) {
            logger.error(decryptString(-266203170 - 60748, -266203170 - 49915, stringKey) + clientName + decryptString(-266203170 - 60747, 266203170 + 63759, stringKey) + error)
        }
    }
}

/**
 * Reads the fingerprints stored at the project fingerprint file path and keeps only their
 * fingerprint values.
 */
fun getFingerprints() : FingerprintsData {
    val jsonManager = FingerprintJsonManager()
    val filePath = jsonManager.getProjectFingerprintFilePath()
    val fingerprints = jsonManager.getFingerprints(filePath, true)
    return FingerprintsData(fingerprints.map { it.fingerprint })
}

/**
 * Returns null when the user declines or any step inside the try throws; otherwise it returns a
 * LogFileData naming the transmission request. The zip is sent asynchronously, so this returns
 * before the transfer ends, and handleAsync passes the file to deleteTempDirectory on both success
 * and failure.
 */
suspend fun getLogsFromBackend(projectId: RdProjectId?, session: ClientAppSession): LogFileData? {
    val stringKey = 114725691762745L.toInt()
    logger.info(decryptString(-1474668570 + 42795, -1474668570 + 42679, stringKey))
    val clientDescription = session.name
    if (!askForLogCollection(projectId, session, clientDescription)) return null

    return try {
        val project = projectId?.toProject()
        // Always true here, so logs of the other remote clients are included.
        val collectClientLogs = true
        val backendLogs = collectLogsBackend(project, collectClientLogs)

        // The transmission host is fetched on the EDT.
        val fileTransmissionHost = withContext(Dispatchers.EDT) { session.transmissionHost() }
        // Each request gets a fresh random UUID, which the returned LogFileData repeats so the
        // client can match the incoming file.
        val request = FileTransmissionRequest(decryptString(-1474668570 + 42794, 1474668570 - 29995, stringKey), UUID.randomUUID())
        fileTransmissionHost.sendFileAsync(backendLogs, request)
            .handleAsync { _, _ -> deleteTempDirectory(backendLogs.toPath()) }
        LogFileData(request.name, request.uuid)
    }
    catch (ex : Throwable) {
        logger.warn(decryptString(-1474668570 + 42796, 1474668570 - 37564, stringKey), ex)
        null
    }
}

/**
 * The owner session consents without a dialog. For anyone else, an OK/Cancel warning dialog runs
 * on the EDT under the local client id; it names the requesting client and the log path. Only OK
 * returns true, and a null projectId gives a dialog with no project.
 */
private suspend fun askForLogCollection(projectId: RdProjectId?, session: ClientAppSession, clientDescription: String) : Boolean {
    val myApp = session
    if (myApp.isOwner) return true
    return withContext(Dispatchers.EDT + ClientId.localId.asContextElement()) {
        writeIntentReadAction {
            val stringKey = 120655703686527L.toInt()
            val project = projectId?.toProject()
            Messages.showOkCancelDialog(project,
                SplitBackendBundle.message(decryptDialogString(-1482401700 - 5503, -1482401700 - 1782, stringKey), clientDescription, PathManager.getLogPath()),
                PlatformSplitBundle.message(decryptDialogString(-1482401700 - 5502, -1482401700 - 32, stringKey)),
                SplitBackendBundle.message(decryptDialogString(-1482401700 - 5501, -1482401700 - 381, stringKey)),
                CommonBundle.getCancelButtonText(), Messages.getWarningIcon()) == Messages.OK
        }
    }
}

/**
 * Gathers logs from every remote app session with a project session in any project of the current
 * session. It excludes the current client when that client is remote. distinct removes duplicates,
 * because one app session can appear in several projects. A LogTransmissionException becomes a
 * triple with no file and its message; other exceptions are not caught here.
 */
private suspend fun collectClientLogs(): List<Triple<File?, String, String?>> {
    val backendSession = ClientSessionsUtil.getCurrentSession(application)
    // Null when the current session is local, and then the filter keeps every session whose
    // clientId is non-null.
    val guestSessionId = (if (backendSession.isRemote) backendSession.clientId else null)
    val sessions = backendSession.projectSessions
        .flatMap { ClientSessionsManager.getProjectSessions(it.project, ClientKind.REMOTE) }
        .filter { it.clientId != guestSessionId }
        .map { it.appSession }
        .distinct()
    // One progress step per session: with three sessions, each finished itemStep advances a third.
    return reportProgress(sessions.count()) { reporter ->
        sessions.mapConcurrent { clientSession ->
            reporter.itemStep {
                try {
                    Triple(getLogsFromClient(clientSession), clientSession.name, null)
                }
                catch (e: LogTransmissionException) {
                    Triple(null, clientSession.name, e.message)
                }
            }
        }
    }.toList()
}

/**
 * Asks the session's BackendDiagnosticsHost for a transmission request. A null reply throws
 * LogTransmissionException, which collectClientLogs turns into an error entry. Receiving the file
 * is left to getLogsFromClientStep inside an indeterminate progress step, with session.name passed
 * as the project name.
 */
internal suspend fun getLogsFromClient(session: ClientAppSession): File {
    val stringKey = 118139363462247L.toInt()
    val backendDiagnosticHost = BackendDiagnosticsHost.getInstance(session)
    val projectName = session.name

    val fileTransmissionRequest = backendDiagnosticHost.getLog() ?: throw LogTransmissionException(decryptString(1993050420 - 11754, 1993050420 - 20259, stringKey))
    return indeterminateStep(IdeBundle.message(decryptString(1993050420 - 11755, -1993050420 + 26901, stringKey))) {
        getLogsFromClientStep(fileTransmissionRequest, projectName, session)
    }
}

// Strings are kept encoded and decoded on first use, then cached.
private fun decryptString(index: Int, seed: Int, key: Int): String =
    decrypt(index, seed, key, 0x5738, encryptedStrings, decryptedStrings, STRING_SHIFT_TABLE)

/**
 * Same algorithm as decryptString, but with the dialog tables, cache and salt.
 */
private fun decryptDialogString(index: Int, seed: Int, key: Int): String =
    decrypt(index, seed, key, 0xffffffa3.toInt(), dialogEncryptedStrings, dialogDecryptedStrings, DIALOG_SHIFT_TABLE)

/**
 * The slot is index xor key xor salt kept to 16 bits, and it must fall inside the table. A cached
 * slot returns at once. Otherwise, the low byte of the first stored character picks a shift. The
 * low byte and the second byte of seed xor key, each minus that shift, seed separate running keys
 * for even and odd positions.
 */
private fun decrypt(index: Int, seed: Int, key: Int, salt: Int,
                    encrypted: Array<String?>, decrypted: Array<String?>, shiftTable: IntArray): String {
    val slot = (index xor key xor salt) and 0xffff
    decrypted[slot]?.let { return it }
    val chars = encrypted[slot]!!.toCharArray()
    val shift = shiftTable[chars[0].code and 0xff]
    val mixed = seed xor key
    var evenKey = (mixed and 0xff) - shift
    // Wraps the value into 0..255; for example, a low byte of 10 with a shift of 20 gives -10,
    // which becomes 246.
    if (evenKey < 0) {
        evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
        oddKey += 256
    }
    // After each character is decoded, its parity's key is rotated right by 3 within a byte, xored
    // with the decoded character and masked to 8 bits. Each output therefore depends on all
    // earlier characters of the same parity.
    for (i in chars.indices) {
        if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
    }
    // The string is interned, then stored so later calls for the same slot skip decoding.
    val result = String(chars).intern()
    decrypted[slot] = result
    return result
}

// Splits two length-prefixed blobs into the table of still-encoded strings.
private fun loadEncryptedStrings(count: Int,
                                 firstBlob: String, firstLength: Char, firstKey: Int,
                                 secondBlob: String, secondLength: Char, secondKey: Int,
                                 mask: IntArray): Array<String?> {
    // The second blob continues at the slot after the first blob's last chunk.
    val strings = arrayOfNulls<String>(count)
    val next = readChunks(firstBlob, firstLength, firstKey, mask, strings, 0)
    readChunks(secondBlob, secondLength, secondKey, mask, strings, next)
    return strings
}

/**
 * Blob layout: each chunk is preceded by a one-character length, except the first, whose length
 * arrives as firstLength. position starts at -1 so the first increment lands on 0. For example,
 * with firstLength 3, characters 0..2 form a chunk, character 3 holds the next length L, and the
 * next chunk spans 4..3+L. Returns the next free slot.
 */
private fun readChunks(blob: String, firstLength: Char, key: Int, mask: IntArray, into: Array<String?>, start: Int): Int {
    var next = start
    var position = -1
    var length = firstLength.code
    while (true) {
        position++
        into[next++] = unmaskChunk(blob.substring(position, position + length), key, mask)
        position += length
        // Stops once no length character remains after the last chunk.
        if (position >= blob.length) return next
        length = blob[position].code
    }
}

/**
 * Xors each character with key and the mask entry at index mod 7, so the pattern repeats every
 * seven characters; the result is interned.
 */
private fun unmaskChunk(chunk: String, key: Int, mask: IntArray): String {
    val chars = chunk.toCharArray()
    var i = 0
    do {
        chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
        i++
    } while (i < chars.size)
    return String(chars).intern()
}
