/*
 * Serves the backend end of the split inline completion RPC, where each call resolves an editor, a
 * completion session or a backend handler and then either does the requested work or returns a
 * default. getBackendSuggestion waits for awaitPatchEngine and converts the request. It then asks
 * the editor's handler for a suggestion flow and returns its first signed suggestion, cancelling
 * the session once collection stops. The other three calls run their work on the EDT. All four
 * overrides pass through logAndIgnoreExceptions, so a thrown error is logged and becomes null,
 * Unit or an empty flow. Trace messages come from a masked string table in the companion, decoded
 * on first use and cached per slot.
 */
package com.intellij.codeInsight.inline.completion.backend.split

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker.ShownEvents.FinishType
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSession
import com.intellij.codeInsight.inline.completion.session.InlineCompletionSessionId
import com.intellij.codeInsight.inline.completion.split.BackendInlineCompletionRemoteApi
import com.intellij.codeInsight.inline.completion.split.InlineCompletionBackendEvent
import com.intellij.codeInsight.inline.completion.split.InlineCompletionTooltipAction
import com.intellij.codeInsight.inline.completion.split.getAliveSessionWithIdOrNull
import com.intellij.codeInsight.inline.completion.split.rpc.InlineCompletionRequestRpc
import com.intellij.codeInsight.inline.completion.split.rpc.SignedInlineCompletionSuggestionRpc
import com.intellij.codeInsight.inline.completion.split.rpc.fromRpc
import com.intellij.codeInsight.inline.completion.split.rpc.toRpc
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.impl.SimpleDataContext
import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.findEditorOrNull
import com.jetbrains.rdserver.requests.awaitPatchEngine
import fleet.rpc.core.RpcFlow
import fleet.rpc.core.toRpc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.errorIfNotMessage
import com.intellij.codeInsight.inline.completion.backend.split.hideFromFrontend as hideFromFrontendOnEdt

internal class BackendInlineCompletionRemoteApiImpl : BackendInlineCompletionRemoteApi {
    override suspend fun getBackendSuggestion(
        requestRpc: InlineCompletionRequestRpc, expectedEditorVersion: Int,
    ): SignedInlineCompletionSuggestionRpc? {
        // Because logAndIgnoreExceptions is inline, the bare return null statements below leave
        // getBackendSuggestion itself, not just the lambda.
        return logAndIgnoreExceptions(null) {
            awaitPatchEngine()
            // fromRpc yields null when the request cannot be restored on this side; that case is
            // traced and answered with no suggestion.
            val requestModel = requestRpc.fromRpc() ?: run {
                LOG.trace {
                    decryptString(-1727924839, -1727948452, 34077998451241L.toInt()) + requestRpc +
                        decryptString(-1727924840, -1727942848, 34077998451241L.toInt())
                }
                return null
            }
            val sessionId = requestRpc.sessionId
            val handler = BackendInlineCompletionHandler.getOrNullLogging(requestModel.editor) ?: return null
            // signedSuggestionChannel inside the builder still names the function, because the
            // local val is not yet initialized there.
            val signedSuggestionChannel = withContext(Dispatchers.EDT) {
                channelFlow {
                    signedSuggestionChannel(requestModel, expectedEditorVersion, handler, sessionId)?.collect {
                        send(it)
                    }
                    // awaitClose keeps the producer open until the collector stops; firstOrNull
                    // stops after one element, and that close triggers handler.cancel with
                    // INVALIDATED for this session.
                    awaitClose { handler.cancel(FinishType.INVALIDATED, sessionId) }
                }
            }
            // Only the first emitted suggestion is used; an empty flow gives null, and signing for
            // RPC needs the request's editor.
            signedSuggestionChannel?.firstOrNull()?.toRpc(requestModel.editor)
        }
    }

    override suspend fun hideFromFrontend(editorId: EditorId, sessionId: InlineCompletionSessionId, finishType: FinishType) {
        logAndIgnoreExceptions(Unit) {
            withContext(Dispatchers.EDT) {
                // The aliased top-level helper is called, because an unqualified hideFromFrontend
                // would resolve to this member and recurse.
                hideFromFrontendOnEdt(editorId, sessionId, finishType)
            }
        }
    }

    override suspend fun invokeTooltipAction(
        editorId: EditorId,
        sessionId: InlineCompletionSessionId,
        action: InlineCompletionTooltipAction,
    ) {
        logAndIgnoreExceptions(Unit) {
            withContext(Dispatchers.EDT) {
                // return@withContext only leaves the EDT block, so a missing editor or a session
                // that is no longer alive turns the call into a silent no-op.
                val editor = editorId.findEditorOrNullLogging() ?: return@withContext
                val session = InlineCompletionSession.getAliveSessionWithIdOrNullLogging(editor, sessionId) ?: return@withContext
                action.perform(constructDataContextForAction(session))
            }
        }
    }

    override suspend fun getBackendEvents(editorId: EditorId): RpcFlow<InlineCompletionBackendEvent> {
        return logAndIgnoreExceptions(RpcFlow.empty()) {
            withContext(Dispatchers.EDT) {
                // Fully qualified for the same reason as hideFromFrontend: the unqualified name
                // would call this override again.
                com.intellij.codeInsight.inline.completion.backend.split.getBackendEvents(editorId)
            }
        }
    }

    /**
     * Project, editor and PSI file all come from the session's own request, so the tooltip action
     * sees the file the session was opened for.
     */
    private fun constructDataContextForAction(session: InlineCompletionSession): DataContext {
        return SimpleDataContext.builder()
            .add(CommonDataKeys.PROJECT, session.request.file.project)
            .add(CommonDataKeys.EDITOR, session.request.editor)
            .add(CommonDataKeys.PSI_FILE, session.request.file)
            .build()
    }

    internal fun EditorId.findEditorOrNullLogging(): Editor? {
        // apply returns the lookup result unchanged; the null branch only adds a trace line.
        return findEditorOrNull().apply {
            if (this == null) {
                // Inside apply, this is the nullable Editor, so the labelled this is needed to log
                // the EditorId that failed.
                LOG.trace { decryptString(138178839, 138164154, 114164387516066L.toInt()) + this@findEditorOrNullLogging }
            }
        }
    }

    internal fun InlineCompletionSession.Companion.getAliveSessionWithIdOrNullLogging(
        editor: Editor,
        sessionId: InlineCompletionSessionId,
    ): InlineCompletionSession? {
        // Same pattern: the result passes through untouched and a miss is traced with both the
        // session id and the editor.
        return getAliveSessionWithIdOrNull(editor, sessionId).apply {
            if (this == null) {
                LOG.trace {
                    decryptString(457373767, 457343011, 103628513544177L.toInt()) + sessionId +
                        decryptString(457373766, -457361593, 103628513544177L.toInt()) + editor
                }
            }
        }
    }

    internal fun BackendInlineCompletionHandler.Companion.getOrNullLogging(editor: Editor): BackendInlineCompletionHandler? {
        // A null handler is passed on to getBackendSuggestion, which then returns null.
        return getOrNull(editor).apply {
            if (this == null) {
                LOG.trace { decryptString(-2134581311, 2134582059, 77818352050297L.toInt()) + editor }
            }
        }
    }

    /**
     * Catches every Throwable from block and returns defaultValue; errorIfNotMessage decides how
     * the caught error is reported.
     */
    private inline fun <T> logAndIgnoreExceptions(defaultValue: T, block: () -> T): T {
        return try {
            block()
        }
        catch (e: Throwable) {
            LOG.errorIfNotMessage(e)
            defaultValue
        }
    }

    companion object {
        /**
         * Seven entries, cycled by character position within each unpacked entry.
         */
        private val STRING_MASK = intArrayOf(53, 13, 113, 112, 90, 83, 91)

        /**
         * Has 256 entries, so indexing it by the low byte of a character always stays in range.
         */
        private val DECRYPTION_OFFSETS = intArrayOf(
            66, 130, 116, 39, 127, 114, 71, 52, 25, 76,
            151, 144, 226, 28, 200, 177, 234, 137, 161, 221,
            67, 205, 153, 13, 142, 97, 47, 159, 187, 141,
            156, 43, 170, 37, 80, 158, 75, 225, 68, 233,
            69, 84, 117, 210, 62, 214, 82, 96, 45, 206,
            42, 19, 152, 86, 171, 185, 26, 53, 209, 243,
            6, 253, 163, 176, 63, 120, 228, 145, 129, 99,
            20, 95, 46, 195, 135, 149, 242, 4, 100, 122,
            174, 232, 245, 251, 57, 89, 164, 49, 121, 56,
            239, 230, 160, 219, 184, 204, 223, 218, 81, 229,
            202, 191, 23, 58, 208, 217, 165, 203, 65, 231,
            8, 255, 147, 162, 215, 15, 98, 12, 51, 16,
            140, 24, 41, 244, 29, 224, 115, 241, 182, 154,
            36, 198, 74, 79, 254, 168, 3, 240, 72, 169,
            78, 166, 70, 85, 227, 172, 173, 175, 107, 1,
            110, 88, 5, 183, 33, 246, 40, 90, 189, 64,
            83, 132, 32, 220, 50, 73, 178, 103, 216, 128,
            186, 59, 196, 180, 101, 138, 91, 11, 146, 111,
            124, 77, 34, 213, 38, 61, 92, 2, 133, 9,
            237, 252, 222, 201, 249, 105, 139, 157, 155, 0,
            143, 125, 94, 212, 44, 190, 113, 87, 35, 21,
            238, 188, 199, 148, 14, 192, 17, 112, 236, 126,
            108, 136, 27, 131, 55, 211, 250, 194, 93, 22,
            235, 104, 109, 60, 102, 18, 247, 30, 106, 123,
            248, 207, 181, 10, 197, 167, 134, 193, 48, 119,
            7, 150, 118, 179, 54, 31,
        )

        /**
         * Ten slots filled by two unpacking passes; the second pass starts at the count returned
         * by the first.
         */
        private val encryptedStrings: Array<String?> = arrayOfNulls<String>(10).also { table ->
            val count = unpackStrings(table, 0, "", 28, 98)
            unpackStrings(table, count, "", 41, 18)
        }

        /**
         * Same ten slots as encryptedStrings; a non-null entry means that slot has already been
         * decoded.
         */
        private val decryptedStrings = arrayOfNulls<String>(10)

        private val LOG = logger<BackendInlineCompletionRemoteApiImpl>()

        // Splits a length-prefixed packed string into entries and unmasks each of them
        private fun unpackStrings(target: Array<String?>, startIndex: Int, packed: String, firstLength: Int, xorKey: Int): Int {
            var index = startIndex
            var position = 0
            var length = firstLength
            while (true) {
                // The first entry's length is given by the caller; each later length is the
                // character just after the previous entry. For example, with firstLength 3 and a
                // packed length of 7, chars 0 to 2 form one entry, char 3 gives the next length,
                // chars 4 to 6 form the next entry, and position 7 ends the loop.
                val chars = packed.substring(position, position + length).toCharArray()
                for (i in chars.indices) {
                    // Position i restarts at 0 for each entry, so every entry applies the mask
                    // from its start.
                    chars[i] = (chars[i].code xor (xorKey xor STRING_MASK[i % 7])).toChar()
                }
                target[index++] = String(chars).intern()
                position += length
                if (position >= packed.length) {
                    return index
                }
                length = packed[position].code
                position++
            }
        }

        // Decrypts an entry of the string table once and caches the result
        private fun decryptString(index: Int, seed: Int, key: Int): String {
            // Only the low 16 bits are kept; callers must land in slots 0 to 9, or the array
            // access throws.
            val slot = (index xor key xor -0x50) and 0xffff
            decryptedStrings[slot]?.let { return it }
            // Throws if the slot was never filled by unpackStrings.
            val chars = encryptedStrings[slot]!!.toCharArray()
            // The first stored character picks the offset that is subtracted from both starting
            // keys.
            val offset = DECRYPTION_OFFSETS[chars[0].code and 0xff]
            val mixed = seed xor key
            // Wrapped into 0 to 255; for example, a low byte of 10 with an offset of 66 gives -56,
            // which becomes 200.
            var evenKey = (mixed and 0xff) - offset
            if (evenKey < 0) {
                evenKey += 256
            }
            // The odd key comes from the second byte of the mixed value, wrapped the same way.
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) {
                oddKey += 256
            }
            // Even and odd positions use two separate key streams. After each character, its key
            // is rotated right by 3 within 8 bits and XORed with the decoded character. For
            // example, 200 rotates to 25 before the XOR, so every later key depends on the output
            // so far.
            for (position in chars.indices) {
                if (position % 2 == 0) {
                    chars[position] = (chars[position].code xor evenKey).toChar()
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
                }
                else {
                    chars[position] = (chars[position].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
                }
            }
            val result = String(chars).intern()
            // Cached so later trace messages for this slot skip decoding entirely.
            decryptedStrings[slot] = result
            return result
        }
    }
}
