/*
 * Holds one collaborator's profile as a serializable value, and renders it as text by joining its
 * fields with labels that are kept only in encoded form. The companion's initializer unpacks the
 * encoded label blocks into an array once. decryptString then decodes one entry when asked and
 * caches it, so repeated toString calls reuse the same interned strings.
 */
package com.jetbrains.codeWithMe.descriptor

import kotlinx.serialization.Serializable

@Serializable
data class ClientInfo2(
  val name: String,
  val email: String? = null,
  val avatarUrl: String? = null,
  val color: String? = null,
  val role: String? = null,
  val sessionId: String? = null,
) {
  /**
   * Every label call passes the same third argument, so the entries differ only by their first two
   * arguments. A null field prints as the text null through string concatenation.
   */
  override fun toString(): String {
    val l = 61774270906193L
    return decryptString(-243700061, -243715132, l.toInt()) + name +
      decryptString(-243700062, 243719542, l.toInt()) + email +
      decryptString(-243700059, 243719407, l.toInt()) + avatarUrl +
      decryptString(-243700060, 243722851, l.toInt()) + color +
      decryptString(-243700057, -243717088, l.toInt()) + role +
      decryptString(-243700058, 243727364, l.toInt()) + sessionId
  }

  companion object {
    private lateinit var encryptedStrings: Array<String?>
    private lateinit var decryptedStrings: Array<String?>
    /**
     * Lookup table indexed by the low byte of an entry's first character; it yields the offset
     * subtracted from both starting keys.
     */
    private val KEYS: IntArray = intArrayOf(93,35,148,163,225,156,181,66,172,251,91,74,119,111,99,97,3,84,48,171,182,49,223,240,53,180,24,185,62,11,45,126,69,18,144,178,32,46,40,31,90,55,124,188,186,234,81,237,79,80,6,64,227,173,164,194,246,107,135,213,154,38,9,142,121,248,125,155,149,195,145,176,229,160,187,216,5,174,118,137,162,100,203,235,138,198,168,120,28,103,16,36,83,230,29,211,204,218,214,59,4,133,130,44,23,58,200,108,114,110,175,22,71,239,7,72,179,183,41,60,122,170,8,169,217,206,205,242,57,143,161,177,68,52,15,20,117,139,136,30,98,106,65,201,14,221,88,86,94,131,123,191,77,207,85,67,76,134,192,33,222,231,247,212,158,101,34,0,147,233,96,19,208,250,241,70,89,236,238,202,166,42,140,92,112,215,165,219,159,226,26,47,150,210,224,51,109,253,129,13,10,132,87,73,190,2,116,249,128,82,17,199,146,115,113,220,197,78,141,157,39,254,232,25,255,184,56,1,43,75,95,21,152,228,104,189,102,193,245,50,252,196,167,244,153,243,12,27,127,151,105,54,63,61,209)

    //load the strings
    init {
      val length = 11
      val array = arrayOfNulls<String>(length)
      var encrypted: String = ""
      // keyPointer holds the length of the chunk being read, and key is the XOR value shared by
      // the whole block.
      var keyPointer: Int = 9
      var key = 91
      var arrayPointer = 0
      var i = -1
      // each chunk is followed by the length of the next one
      while (true) {
        i += 1
        val string = encrypted.substring(i, i + keyPointer)
        array[arrayPointer] = string.toCharArray().let { chars ->
          chars.forEachIndexed { index, c -> chars[index] = (c.code xor (key xor when (index % 7) {
            0 -> 113
            1 -> 48
            2 -> 16
            3 -> 19
            4 -> 9
            5 -> 72
            else -> 68
          })).toChar() }
          val string = String(chars)
          string.intern()
        }
        arrayPointer += 1
        i += keyPointer
        // i has moved past the chunk, so it now points at the character that gives the next
        // chunk's length; the i += 1 at the loop top skips that character.
        if (i < encrypted.length) {
          keyPointer = encrypted.get(i).code
        } else if (key == 91) {
          // second block of packed strings
          encrypted = ""
          keyPointer = 6
          key = 50
          i = -1
        } else {
          break
        }
      }
      encryptedStrings = array
      // This array has the same size as the packed array, so any index valid for one is valid for
      // the other; null marks an entry not yet decoded.
      decryptedStrings = arrayOfNulls<String>(length)
    }

    // decodes the packed string selected by n and k2, caching the result
    private fun decryptString(n: Int, k1: Int, k2: Int) : String {
      // Only the low 16 bits select the entry, and k1 plays no part in choosing it.
      val index = (n xor k2 xor 20976) and 0xffff
      if (decryptedStrings[index] == null) {
        encryptedStrings[index]!!.toCharArray().let { chars ->
          val n = chars[0].code and 0b11111111
          val offset = if (n < KEYS.size) KEYS[n] else 37
          // The two starting keys come from the low and high bytes of k1 xor k2, each reduced by
          // the offset and wrapped into 0..255. For example, 0x1234 with offset 0x10 gives 0x24
          // and 0x02.
          val i = k1 xor k2
          var xorKey = (i and 0b11111111)
          xorKey -= offset
          if (xorKey < 0) xorKey += 256
          var cycleKey = ((i and 0xffff) ushr 8)
          cycleKey -= offset
          if (cycleKey < 0) cycleKey += 256
          // Even and odd positions use separate running keys. After each character, its key is
          // rotated right by three bits within a byte and XORed with the just-decoded character,
          // so each output depends on the earlier ones of the same parity.
          chars.forEachIndexed { charIndex, c ->
            if (charIndex % 2 == 0) {
              chars[charIndex] = (c.code xor xorKey).toChar()
              xorKey = (((xorKey ushr 3) or (xorKey shl 5)) xor chars[charIndex].code) and (0b11111111)
            } else {
              chars[charIndex] = (c.code xor cycleKey).toChar()
              cycleKey = (((cycleKey ushr 3) or (cycleKey shl 5)) xor chars[charIndex].code) and (0b11111111)
            }
          }

          // Caching the result means later calls for the same index return at once without
          // decoding again.
          decryptedStrings[index] = String(chars).intern()
        }
      }
      return decryptedStrings[index]!!
    }
  }
}
