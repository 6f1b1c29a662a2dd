/*
 * Filters mod commands before they run on this backend: when the client behind the call is a guest
 * session, the command is checked against an allow-list for interactive or batch mode and swapped
 * for one shared error command if any part fails. Composite commands are checked recursively, so a
 * single rejected child replaces the whole composite. The two modes differ only in conflict and
 * member-choice commands, which interactive mode gates on a registry flag. The message key and
 * registry key come from a string table built once in the companion's init and decoded lazily on
 * first use.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeWithMe.ClientId
import com.intellij.lang.impl.modcommand.ModCommandExecutorImpl
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModChooseAction
import com.intellij.modcommand.ModChooseMember
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModCopyToClipboard
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModOpenUrl
import com.intellij.modcommand.ModShowConflicts
import com.intellij.modcommand.ModStartRename
import com.intellij.modcommand.ModStartTemplate
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.modcommand.ModUpdateReferences
import com.intellij.modcommand.ModUpdateSystemOptions
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rdserver.SplitBackendBundle

/**
 * Replaces commands that a guest session may not run with an error command.
 */
class RemoteModCommandExecutor : ModCommandExecutorImpl() {

  /**
   * The guest check uses the editor's client, so a command run in a guest's editor is filtered
   * even when the calling thread's client differs; non-guests skip the allow-list entirely.
   */
  override fun executeInteractively(
    context: ActionContext,
    command: ModCommand,
    editor: Editor?,
  ) {
    val modCommand = if (!isGuest(editor) || isAvailableForInteractive(command)) {
      command
    } else {
      commandIsNotAvailable
    }
    super.executeInteractively(context, modCommand, editor)
  }

  /**
   * System option updates are never allowed; dialogs only when the registry permits them.
   */
  private fun isAvailableForInteractive(command: ModCommand): Boolean {
    // This when has no else branch, so it compiles only while it covers every ModCommand subtype,
    // and a new subtype must be classified here; an empty composite passes because all() is true
    // on an empty list.
    return when (command) {
      is ModCompositeCommand -> command.commands().all(::isAvailableForInteractive)
      is ModUpdateSystemOptions,
      -> false
      is ModDisplayMessage,
      is ModNavigate,
      is ModHighlight,
      is ModStartRename,
      is ModUpdateReferences,
      is ModOpenUrl,
      is ModUpdateFileText,
      is ModCreateFile,
      is ModDeleteFile,
      is ModCopyToClipboard,
      is ModStartTemplate,
      is ModChooseAction,
      -> true
      is ModShowConflicts,
      is ModChooseMember,
      -> canShowDialog

      is ModNothing,
      -> true
    }
  }

  /**
   * Batch mode has no editor, so the guest check falls back to the current client id.
   */
  override fun executeInBatch(
    context: ActionContext,
    command: ModCommand,
  ): ModCommandExecutor.BatchExecutionResult {
    val modCommand = if (!isGuest() || isAvailableForBatch(command)) {
      command
    } else {
      commandIsNotAvailable
    }
    return super.executeInBatch(context, modCommand)
  }

  /**
   * Unlike the interactive check, conflict display and member choice are accepted here without
   * consulting the registry.
   */
  private fun isAvailableForBatch(command: ModCommand): Boolean {
    return when (command) {
      is ModCompositeCommand -> command.commands().all(::isAvailableForBatch)
      is ModUpdateSystemOptions,
      -> false
      is ModDisplayMessage,
      is ModNavigate,
      is ModHighlight,
      is ModStartRename,
      is ModUpdateReferences,
      is ModOpenUrl,
      is ModUpdateFileText,
      is ModCreateFile,
      is ModDeleteFile,
      is ModCopyToClipboard,
      is ModStartTemplate,
      is ModChooseAction,
      is ModShowConflicts,
      is ModChooseMember,
      is ModNothing,
      -> true
    }

  }

  /**
   * Built once per executor instance from a bundle message whose key is decoded from the string
   * table, and reused for every rejected command.
   */
  private val commandIsNotAvailable: ModCommand =
    ModCommand.error(SplitBackendBundle.message(decode(456595307, 456615103, -456613053)))

  /**
   * The getter re-reads the registry on every access, so changing the flag affects the next
   * command without recreating the executor.
   */
  private val canShowDialog: Boolean
    get() = Registry.`is`(decode(554786168, -554780528, -554768046))

  // Uses the editor's client when known, otherwise the current client.
  private fun isGuest(editor: Editor? = null): Boolean {
    // Falls back to the current client when no editor is given or the editor yields no client id.
    val clientId = editor?.let { ClientEditorManager.getClientId(it) } ?: ClientId.current
    val session = ClientSessionsManager.getAppSession(clientId)
    // A client id with no session counts as non-guest, so its commands pass unfiltered.
    return session?.isGuest ?: false
  }

  companion object {
    /**
     * Cycled by character index modulo 7 and combined with the per-table key in unpackStrings.
     */
    private val SEGMENT_MASKS = intArrayOf(68, 110, 24, 36, 64, 120, 47)

    /**
     * Has 256 entries, so the low byte of an entry's first character always indexes inside it.
     */
    private val DECODE_OFFSETS = intArrayOf(
      186, 35, 188, 47, 143, 11, 251, 247, 54, 84, 101, 213, 167, 227, 34, 218,
      241, 242, 93, 126, 72, 30, 26, 145, 208, 202, 79, 192, 98, 215, 250, 248,
      148, 12, 52, 124, 158, 223, 232, 95, 131, 243, 253, 50, 118, 212, 14, 69,
      150, 61, 129, 160, 21, 62, 245, 32, 102, 10, 96, 89, 152, 153, 82, 151,
      109, 207, 196, 67, 68, 92, 135, 138, 20, 252, 172, 203, 120, 238, 141, 136,
      73, 7, 122, 132, 134, 91, 43, 42, 170, 121, 222, 177, 103, 195, 221, 112,
      204, 183, 173, 176, 57, 240, 37, 27, 198, 31, 119, 140, 133, 144, 178, 110,
      233, 19, 45, 216, 3, 64, 197, 130, 77, 205, 169, 1, 70, 179, 209, 156,
      168, 28, 107, 127, 66, 246, 81, 165, 255, 17, 161, 108, 63, 16, 219, 24,
      214, 56, 0, 111, 94, 229, 234, 55, 41, 155, 60, 25, 137, 157, 154, 235,
      211, 22, 23, 200, 236, 71, 210, 147, 189, 149, 49, 193, 99, 201, 187, 18,
      78, 190, 6, 51, 117, 163, 13, 75, 115, 237, 46, 83, 206, 146, 166, 180,
      217, 113, 29, 194, 244, 220, 90, 53, 105, 225, 175, 224, 4, 15, 48, 104,
      142, 5, 9, 182, 125, 33, 230, 74, 185, 128, 38, 80, 116, 171, 249, 39,
      59, 191, 228, 76, 139, 181, 65, 88, 123, 40, 174, 226, 239, 58, 44, 87,
      100, 254, 97, 162, 159, 85, 114, 184, 164, 106, 199, 36, 86, 231, 2, 8,
    )

    private val encodedStrings: Array<String?>
    /**
     * Same size as encodedStrings; decode fills the matching slot on first request.
     */
    private val decodedStrings = arrayOfNulls<String>(11)

    /**
     * The second table is written starting at the count returned by the first, so its entries
     * follow on without overwriting.
     */
    init {
      val strings = arrayOfNulls<String>(11)
      val count = unpackStrings("", 26, 74, strings, 0)
      unpackStrings("", 19, 69, strings, count)
      encodedStrings = strings
    }

    // Splits a packed table into length-prefixed segments and unmasks each one.
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      // The first segment's length comes from the caller; each later length is the character right
      // after the previous segment, and the return value is the next free index in target.
      var count = start
      var position = 0
      var length = firstLength
      while (true) {
        val chars = packed.substring(position, position + length).toCharArray()
        var index = 0
        do {
          // Each character is xored with the table key mixed with a mask chosen by its position
          // within the segment.
          chars[index] = (chars[index].code xor (key xor SEGMENT_MASKS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        target[count++] = String(chars).intern()
        position += length
        if (position >= packed.length) return count
        length = packed[position].code
        position++
      }
    }

    // Decodes an entry of the string table once and caches the result.
    private fun decode(selector: Int, key: Int, seed: Int): String {
      // The slot must land within the eleven table entries, since it indexes both arrays directly.
      val slot = (selector xor seed xor 0xb428) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val offset = DECODE_OFFSETS[chars[0].code and 0xff]
        val mixed = key xor seed
        // Subtracting the offset can go negative; adding 256 wraps it back into a byte, e.g. 10
        // minus 40 gives -30, which becomes 226.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        // The odd-position key starts from the second byte of the mixed value instead of the
        // first.
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions keep separate running keys, each rotated right by three bits
        // within a byte and xored with the character just decoded, so characters must be processed
        // in order.
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
          } else {
            chars[index] = (chars[index].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
          }
        }
        // Once stored, later calls with the same slot return the cached string without decoding
        // again.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
