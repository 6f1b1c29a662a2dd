/*
 * Maps a dialog name received from an external command line to an IDE UI action and reports the
 * outcome as a CliResult. The names compared against, and the arguments passed on, are rebuilt at
 * runtime by decodeString from a table the companion's init block fills once. Two branches open
 * settings UI for the default project, three hand an identifier to the starter, and any other
 * name, including null, shows an error dialog and yields exit code 1.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.CommonBundle
import com.intellij.ide.CliResult
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.util.getApplication

class ProcessExternalCommandLineAction(
  private val requestedDialog: String?,
  private val starter: ShowDialogStarter,
) {

  /**
   * A matched branch falls through to CliResult.OK; the else branch returns early with the result
   * of showError. A null requestedDialog equals none of the decoded names, so it reaches else.
   */
  suspend operator fun invoke(): CliResult {
    fun showError(): CliResult {
      // When requestedDialog is null, a decoded fallback word fills the message, so the dialog and
      // the CliResult carry the same non-null text.
      val message = CodeWithMeUnattendedHostBundle.message(
        decodeString(101448180 + 21508, 101448180 + 26935, STRING_KEY.toInt()),
        requestedDialog ?: decodeString(101448180 + 21509, 101448180 + 22948, STRING_KEY.toInt()))
      Messages.showErrorDialog(message, CommonBundle.message(decodeString(101448180 + 21510, 101448180 + 3795, STRING_KEY.toInt())))
      return CliResult(1, message)
    }

    when (requestedDialog) {
      decodeString(101448180 + 21505, -101448180 - 24375, STRING_KEY.toInt()) -> {
        val application = getApplication() as ComponentManagerEx
        // getServiceAsync is a suspending call, which is why invoke is declared suspend.
        val projectManager = application.getServiceAsync(ProjectManager::class.java)
        val project = projectManager.defaultProject
        val configurable = PluginManagerConfigurable()
        // The configurable is created here, so the finally block disposes its UI resources even if
        // editConfigurable throws.
        try {
          ShowSettingsUtil.getInstance().editConfigurable(project, configurable)
        }
        finally {
          configurable.disposeUIResources()
        }
      }
      decodeString(101448180 + 21504, 101448180 + 17980, STRING_KEY.toInt()) -> {
        val application = getApplication() as ComponentManagerEx
        val projectManager = application.getServiceAsync(ProjectManager::class.java)
        val project = projectManager.defaultProject
        // The configurable groups for the default project are spread into the vararg parameter of
        // showSettingsDialog.
        ShowSettingsUtil.getInstance().showSettingsDialog(project, *ShowSettingsUtilImpl.getConfigurableGroups(project, true))
      }
      // These three branches delegate to the starter, each with its own decoded action identifier.
      decodeString(101448180 + 21506, 101448180 + 23631, STRING_KEY.toInt()) ->
        starter.invokeAction(decodeString(101448180 + 21513, -101448180 - 7966, STRING_KEY.toInt()))
      decodeString(101448180 + 21507, 101448180 + 21267, STRING_KEY.toInt()) ->
        starter.invokeAction(decodeString(101448180 + 21514, 101448180 + 22213, STRING_KEY.toInt()))
      decodeString(101448180 + 21500, -101448180 - 21860, STRING_KEY.toInt()) ->
        starter.invokeAction(decodeString(101448180 + 21515, -101448180 - 4832, STRING_KEY.toInt()))
      else -> {
        return showError()
      }
    }
    return CliResult.OK
  }

  private companion object {
    /**
     * Each call passes STRING_KEY.toInt(), which keeps only the low 32 bits of this Long.
     */
    private const val STRING_KEY = 135154132349583L

    // Maps the first char of an encoded string to the offset applied to both key bytes.
    private val SUBSTITUTION = intArrayOf(
      242, 108, 205, 210, 74, 80, 118, 14, 47, 93,
      22, 171, 178, 232, 200, 95, 72, 249, 216, 4,
      19, 244, 81, 183, 88, 90, 128, 56, 61, 158,
      8, 227, 170, 142, 112, 51, 209, 113, 44, 135,
      188, 172, 41, 230, 161, 159, 92, 103, 5, 213,
      197, 68, 127, 87, 31, 3, 73, 15, 7, 146,
      235, 204, 29, 215, 121, 101, 26, 198, 79, 32,
      122, 243, 166, 174, 23, 169, 9, 24, 148, 176,
      153, 2, 66, 163, 212, 70, 116, 190, 13, 27,
      46, 218, 220, 97, 37, 136, 50, 124, 202, 78,
      137, 222, 224, 53, 182, 36, 57, 45, 157, 1,
      154, 191, 82, 109, 114, 98, 226, 165, 233, 228,
      34, 131, 179, 239, 17, 65, 147, 140, 21, 199,
      143, 6, 164, 11, 120, 39, 144, 126, 20, 211,
      96, 189, 133, 206, 12, 111, 42, 155, 123, 107,
      119, 99, 38, 194, 223, 76, 49, 217, 160, 59,
      115, 167, 63, 186, 89, 33, 141, 110, 132, 156,
      193, 104, 91, 248, 125, 52, 250, 219, 30, 67,
      151, 150, 252, 0, 85, 10, 207, 94, 240, 134,
      203, 177, 105, 173, 100, 175, 184, 168, 18, 69,
      162, 102, 180, 195, 187, 229, 208, 117, 86, 236,
      25, 225, 231, 130, 221, 84, 145, 214, 64, 16,
      251, 237, 62, 129, 77, 55, 139, 48, 40, 106,
      247, 201, 245, 238, 60, 43, 83, 185, 253, 54,
      71, 196, 138, 192, 234, 181, 255, 75, 35, 28,
      152, 58, 254, 246, 241, 149,
    )

    /**
     * Both arrays have 17 slots: encodedStrings is filled once in init, and decodedStrings starts
     * empty and caches each result on first use.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      // Splits the packed data into length-prefixed chunks and unmasks each chunk.
      val strings = arrayOfNulls<String>(17)
      var count = 0
      var data = ""
      var length = data.length
      var chunkLength = 8
      var position = -1
      var key = 78
      var secondPass = false
      while (true) {
        // position starts at -1, so the first chunk covers indices 0 to 7; when index 8 is inside
        // the data, the char there becomes the next length, and this increment skips it, so the
        // next chunk starts at index 9.
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // The mask repeats every 7 chars, so index 0 and index 7 both use 82, always combined
          // with the current pass's key.
          val mask = when (index % 7) {
            0 -> 82
            1 -> 16
            2 -> 77
            3 -> 107
            4 -> 41
            5 -> 52
            else -> 88
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < length) {
          chunkLength = data[position].code
          continue
        }
        if (secondPass) {
          break
        }
        // The second pass restarts with its own data, a first chunk of 2 chars and key 32; it
        // appends to the same strings array.
        data = ""
        length = data.length
        chunkLength = 2
        position = -1
        key = 32
        secondPass = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(17)
    }

    // Decodes and caches the string stored in the slot selected by id and key.
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // The slot must fall in 0 to 16; any other result makes the array access throw.
      val slot = (id xor key xor 0x3f7b) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val offset = SUBSTITUTION[chars[0].code and 0xff]
        val mixed = seed xor key
        // Both keys subtract the same offset and wrap into 0 to 255; for example, a low byte of 10
        // with offset 20 gives -10, then 246.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenKey).toChar()
            // The key rotates right by 3 within 8 bits and is XORed with the char just decoded, so
            // each even char depends on every earlier even char.
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[index].code) and 0xff
          }
          else {
            chars[index] = (chars[index].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[index].code) and 0xff
          }
        }
        // The interned result is cached, so later calls for this slot skip decoding.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
