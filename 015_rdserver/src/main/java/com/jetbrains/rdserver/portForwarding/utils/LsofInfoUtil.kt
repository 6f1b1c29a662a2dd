/*
 * Finds the IDs of processes tied to a network port on Linux by running external commands and
 * parsing their text output. getPidsUsingPort checks the OS, runs a probe command through
 * isLsofAvailable, then runs a port-specific command through getOutputInOneMinute, which waits up
 * to sixty seconds and returns standard output, or null on timeout. Every command, log message and
 * pattern is produced at run time by decodeString. decodeString unmasks entries from
 * encodedStrings on first use and caches them in decodedStrings. Both arrays have 22 slots, and
 * encodedStrings is filled once, at object initialization, by unpackEncodedStrings.
 */
package com.jetbrains.rdserver.portForwarding.utils

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.SystemInfo
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
@ApiStatus.Internal
object LsofInfoUtil {
  /**
   * Returns true only when the probe command's exit value is 0. An IOException while starting the
   * process is logged with its cause and yields false. The exec call runs on Dispatchers.IO so the
   * caller's dispatcher is not blocked.
   */
  private suspend fun isLsofAvailable(): Boolean {
    val process = Runtime.getRuntime()
    return try {
      val exitCode = withContext(Dispatchers.IO) {
        process.exec(decodeString(0xa7a3, 0x5063, 0xd31c19)).exitValue()
      }
      exitCode == 0
    }
    catch (e: IOException) {
      logger<LsofInfoUtil>().warn(decodeString(-431965830, 431961613, -431950615), e)
      false
    }
  }

  /**
   * Returns null when not on Linux, when the probe fails, or when the command times out. Otherwise
   * it returns the PIDs parsed from the output, which may be an empty list.
   */
  suspend fun getPidsUsingPort(port: Int): List<Int>? {
    if (!SystemInfo.isLinux) {
      logger<LsofInfoUtil>().info(decodeString(-1790006782, -1790013843, -1789991020))
      return null
    }
    if (!isLsofAvailable()) {
      logger<LsofInfoUtil>().info(decodeString(-1790006781, 1790002689, -1789991020))
      return null
    }
    // The port is appended as decimal text after the decoded command prefix, so port 8080 yields
    // that prefix followed by 8080.
    val command = decodeString(-1790006784, 1789997513, -1789991020) + port
    // The blocking wait runs on Dispatchers.IO. A null result from a timeout ends the whole call
    // with null through the elvis return.
    val output = withContext(Dispatchers.IO) {
      getOutputInOneMinute(command)
    } ?: return null

    // Output is split on newline only, and lines that do not contain the decoded marker are
    // dropped before tokenizing.
    return output.split("\n")
      .asSequence()
      .filter { it.contains(decodeString(938820148, 938809633, 938807220)) }
      .map {
        // Tokenizes the line with a decoded regular expression and keeps the first token that is
        // non-empty and all digits. For tokens ["name", "", "1234", "user"] this picks "1234".
        val processArray = it.split(Regex(decodeString(-764953281, 764964426, -764940103)))
        // first throws NoSuchElementException if a line has no all-digit token, so the marker
        // filter must only pass lines that carry one.
        processArray.first { it.isNotEmpty() && it.all { it.isDigit() } }
      }
      .map { it.trim() }
      .filter { it.isNotBlank() }
      .mapNotNull { it.toIntOrNull() }
      .toList()
  }

  /**
   * Fixes the timeout at 60 seconds.
   */
  private fun getOutputInOneMinute(command: String): String? = getOutputInNSeconds(command, 60L)

  /**
   * Runtime.exec(String) splits the command on whitespace, so no single argument can contain a
   * space. The result is null only on timeout.
   */
  private fun getOutputInNSeconds(command: String, seconds: Long): String? {
    val process = Runtime.getRuntime().exec(command)

    // waitFor returns false when the limit passes before the process exits, which leads to the
    // warning and the null result.
    val wait = process.waitFor(seconds, TimeUnit.SECONDS)
    if (!wait) {
      logger<LsofInfoUtil>().warn(decodeString(-1480676279, 1480679812, -1480662573) + command + decodeString(-1480676280, -1480668026, -1480662573) + seconds + decodeString(-1480676277, 1480658634, -1480662573))
      return null
    }

    val exitCode = process.exitValue()
    // A nonzero exit only logs a warning. Standard output is still read and returned, so callers
    // cannot tell a failed run from a successful one by the result.
    if (exitCode != 0) {
      logger<LsofInfoUtil>().warn(command + decodeString(-1480676278, -1480672728, -1480662573) + exitCode)
    }

    // readAllBytes reads until end of stream, and decodeToString decodes the bytes as UTF-8.
    val standardOutput = process.inputStream.readAllBytes().decodeToString()
    logger<LsofInfoUtil>().info(command + decodeString(-1480676276, 1480667473, -1480662573) + standardOutput)

    val standardError = process.errorStream.readAllBytes().decodeToString()
    // Logs the length of the error text alongside its content. The error text is consumed here but
    // never returned.
    logger<LsofInfoUtil>().info(command + decodeString(-1480676274, -1480683132, -1480662573) + standardError.length + decodeString(-1480676271, -1480677548, -1480662573) + standardError)
    return standardOutput
  }

  // <editor-fold desc="Deobfuscation utils">
  private fun decodeString(maskedStringIndex: Int, maskedStringLength: Int, mask: Int): String {
    // The slot comes from XORing the first argument with mask and a constant, keeping the low 16
    // bits. Arguments whose XOR equals 0x4D92 give index 0, and any index of 22 or more is out of
    // bounds.
    val index = (maskedStringIndex xor mask xor 0x4D92) and 0xFFFF
    val decodedStrings = LsofInfoUtil.decodedStrings
    // Each slot is decoded once, and later calls return the cached interned string. The check and
    // the store are unsynchronized, so concurrent first calls may each decode and store an equal
    // result.
    if (decodedStrings[index] == null) {
      val encodedString = LsofInfoUtil.encodedStrings[index]!!.toCharArray()
      // The low byte of the first encoded character selects a table value that offsets both
      // starting keys. Any byte without a listed entry falls to the default.
      val table = when (encodedString[0].code and 0xFF) {
        0x00 -> 0xBA
        0x01 -> 0xBE
        0x02 -> 0xCA
        0x03 -> 0xB4
        0x04 -> 0x30
        0x05 -> 0x49
        0x06 -> 0xC0
        0x07 -> 0x8F
        0x08 -> 0x92
        0x09 -> 0x21
        0x0A -> 0xD4
        0x0B -> 0xD9
        0x0C -> 0x84
        0x0D -> 0x94
        0x0E -> 0xC4
        0x0F -> 0xFF
        0x10 -> 0x13
        0x11 -> 0x1B
        0x12 -> 0x59
        0x13 -> 0xBC
        0x14 -> 0x47
        0x15 -> 0x60
        0x16 -> 0x39
        0x17 -> 0xCE
        0x18 -> 0xE1
        0x19 -> 0x80
        0x1A -> 0x1E
        0x1B -> 0xC9
        0x1C -> 0x3B
        0x1D -> 0x28
        0x1E -> 0x26
        0x1F -> 0xED
        0x20 -> 0x55
        0x21 -> 0x36
        0x22 -> 0xF1
        0x23 -> 0xB9
        0x24 -> 0x48
        0x25 -> 0x5A
        0x26 -> 0x71
        0x27 -> 0xD3
        0x28 -> 0xB1
        0x29 -> 0x6C
        0x2A -> 0x6F
        0x2B -> 0xD7
        0x2C -> 0x8B
        0x2D -> 0x19
        0x2E -> 0x0
        0x2F -> 0x2D
        0x30 -> 0x81
        0x31 -> 0x9D
        0x32 -> 0xA3
        0x33 -> 0x1D
        0x34 -> 0x89
        0x35 -> 0x4C
        0x36 -> 0x7C
        0x37 -> 0x3D
        0x38 -> 0x54
        0x39 -> 0x20
        0x3A -> 0x38
        0x3B -> 0x1
        0x3C -> 0xDD
        0x3D -> 0x7D
        0x3E -> 0xFD
        0x3F -> 0xD5
        0x40 -> 0xAB
        0x41 -> 0x4F
        0x42 -> 0x42
        0x43 -> 0x40
        0x44 -> 0x1F
        0x45 -> 0x6B
        0x46 -> 0xAF
        0x47 -> 0x17
        0x48 -> 0x6A
        0x49 -> 0xB6
        0x4A -> 0x56
        0x4B -> 0x85
        0x4C -> 0x91
        0x4D -> 0x12
        0x4E -> 0xC8
        0x4F -> 0xD6
        0x50 -> 0x29
        0x51 -> 0x97
        0x52 -> 0x70
        0x53 -> 0x25
        0x54 -> 0x7B
        0x55 -> 0x24
        0x56 -> 0xA9
        0x57 -> 0xE0
        0x58 -> 0xE6
        0x59 -> 0x32
        0x5A -> 0x27
        0x5B -> 0x7
        0x5C -> 0xA0
        0x5D -> 0x46
        0x5E -> 0xCF
        0x5F -> 0x68
        0x60 -> 0xFC
        0x61 -> 0xA2
        0x62 -> 0x3C
        0x63 -> 0xC1
        0x64 -> 0x51
        0x65 -> 0x52
        0x66 -> 0xD
        0x67 -> 0x3E
        0x68 -> 0x73
        0x69 -> 0x1A
        0x6A -> 0xA4
        0x6B -> 0xFB
        0x6C -> 0x9A
        0x6D -> 0xB0
        0x6E -> 0x18
        0x6F -> 0xAD
        0x70 -> 0xBB
        0x71 -> 0xE9
        0x72 -> 0xDF
        0x73 -> 0xD0
        0x74 -> 0x82
        0x75 -> 0xF0
        0x76 -> 0xC
        0x77 -> 0x77
        0x78 -> 0xDA
        0x79 -> 0xEB
        0x7A -> 0xA7
        0x7B -> 0xA8
        0x7C -> 0x76
        0x7D -> 0xA1
        0x7E -> 0x62
        0x7F -> 0xE
        0x80 -> 0xE8
        0x81 -> 0xDB
        0x82 -> 0x79
        0x83 -> 0x3A
        0x84 -> 0x31
        0x85 -> 0x57
        0x86 -> 0x4D
        0x87 -> 0x5C
        0x88 -> 0xBD
        0x89 -> 0xCC
        0x8A -> 0xF2
        0x8B -> 0xC2
        0x8C -> 0x34
        0x8D -> 0x9
        0x8E -> 0x61
        0x8F -> 0xF6
        0x90 -> 0x8C
        0x91 -> 0x88
        0x92 -> 0xD1
        0x93 -> 0x5B
        0x94 -> 0x4A
        0x95 -> 0xAE
        0x96 -> 0x74
        0x97 -> 0xE4
        0x98 -> 0x33
        0x99 -> 0x5D
        0x9A -> 0xB5
        0x9B -> 0xDC
        0x9C -> 0x8
        0x9D -> 0x2
        0x9E -> 0x4B
        0x9F -> 0xA5
        0xA0 -> 0x66
        0xA1 -> 0x7F
        0xA2 -> 0x41
        0xA3 -> 0x2F
        0xA4 -> 0xE7
        0xA5 -> 0xC7
        0xA6 -> 0x63
        0xA7 -> 0x35
        0xA8 -> 0x3F
        0xA9 -> 0xC6
        0xAA -> 0x16
        0xAB -> 0x58
        0xAC -> 0x78
        0xAD -> 0xDE
        0xAE -> 0xD8
        0xAF -> 0x64
        0xB0 -> 0x6E
        0xB1 -> 0x10
        0xB2 -> 0xC3
        0xB3 -> 0x69
        0xB4 -> 0xF4
        0xB5 -> 0xF7
        0xB6 -> 0xA6
        0xB7 -> 0x9C
        0xB8 -> 0xE3
        0xB9 -> 0x6D
        0xBA -> 0x7E
        0xBB -> 0x4E
        0xBC -> 0x5F
        0xBD -> 0x9E
        0xBE -> 0xA
        0xBF -> 0x22
        0xC0 -> 0x9B
        0xC1 -> 0xEE
        0xC2 -> 0xB2
        0xC3 -> 0x86
        0xC4 -> 0x72
        0xC5 -> 0x93
        0xC6 -> 0xCD
        0xC7 -> 0x4
        0xC8 -> 0x2E
        0xC9 -> 0xEC
        0xCA -> 0x15
        0xCB -> 0x3
        0xCC -> 0x44
        0xCD -> 0x95
        0xCE -> 0xF5
        0xCF -> 0x1C
        0xD0 -> 0xB7
        0xD1 -> 0x7A
        0xD2 -> 0x65
        0xD3 -> 0xE5
        0xD4 -> 0x8E
        0xD5 -> 0x2A
        0xD6 -> 0xF9
        0xD7 -> 0x43
        0xD8 -> 0x96
        0xD9 -> 0x2B
        0xDA -> 0xB3
        0xDB -> 0x6
        0xDC -> 0x5
        0xDD -> 0xC5
        0xDE -> 0xFA
        0xDF -> 0xFE
        0xE0 -> 0xBF
        0xE1 -> 0xAC
        0xE2 -> 0x23
        0xE3 -> 0x8A
        0xE4 -> 0x11
        0xE5 -> 0xB
        0xE6 -> 0x8D
        0xE7 -> 0x9F
        0xE8 -> 0xF3
        0xE9 -> 0x14
        0xEA -> 0x75
        0xEB -> 0xEA
        0xEC -> 0xEF
        0xED -> 0x37
        0xEE -> 0x53
        0xEF -> 0xAA
        0xF0 -> 0x83
        0xF1 -> 0xE2
        0xF2 -> 0x87
        0xF3 -> 0x90
        0xF4 -> 0x67
        0xF5 -> 0xF
        0xF6 -> 0x45
        0xF7 -> 0x2C
        0xF8 -> 0x99
        0xF9 -> 0xF8
        0xFA -> 0xD2
        0xFB -> 0xB8
        0xFC -> 0x98
        0xFD -> 0x5E
        0xFE -> 0x50
        else -> 0xCB
      }
      // Both rolling keys are seeded from the two masked arguments
      val keySeed = maskedStringLength xor mask
      // The subtraction wraps into 0..255. For a low byte of 0x10 and a table value of 0x30, 16 -
      // 48 = -32, plus 256 gives 224.
      var key1 = ((keySeed and 0xFF) - table).let { if (it < 0) it + 256 else it }
      // key2 takes the second byte of keySeed and wraps in the same way.
      var key2 = (keySeed and 0xFFFF).ushr(8).let { (it - table).let { if (it < 0) it + 256 else it } }
      // Even positions use key1 and odd positions use key2. After each character, the used key is
      // rotated left by 5, XORed with the just-decoded character, and masked to a byte. For
      // example, key 0x01 rotates to 0x20.
      for (i in encodedString.indices) {
        if (i % 2 == 0) {
          encodedString[i] = (encodedString[i].code xor key1).toChar()
          key1 = ((key1 shl 5) or (key1 ushr 3)) xor encodedString[i].code and 0xFF
        }
        else {
          encodedString[i] = (encodedString[i].code xor key2).toChar()
          key2 = ((key2 shl 5) or (key2 ushr 3)) xor encodedString[i].code and 0xFF
        }
      }
      // Interning makes every caller of a slot share one String instance.
      decodedStrings[index] = String(encodedString).intern()
    }
    return decodedStrings[index]!!
  }

  // Splits each packed blob into its length-prefixed chunks and unmasks every chunk with the blob's key
  private fun unpackEncodedStrings(): Array<String?> {
    // Chunks from all blobs fill one array in order. Its size matches decodedStrings, so the
    // indexes of both arrays line up.
    val strings = arrayOfNulls<String>(22)
    var count = 0
    for ((packed, firstChunkLength, blobKey) in listOf(Triple("", 16, 113), Triple("", 3, 97))) {
      // position starts at -1 because each pass first steps over a length character. The first
      // chunk uses the supplied length instead of reading one.
      var position = -1
      var chunkLength = firstChunkLength
      while (true) {
        position++
        val chunk = packed.substring(position, position + chunkLength).toCharArray()
        var i = 0
        do {
          // The per-character mask cycles through seven constants by index and is XORed with the
          // blob key before being applied.
          val step = when (i % 7) {
            0 -> 100
            1 -> 103
            2 -> 8
            3 -> 61
            4 -> 64
            5 -> 95
            else -> 98
          }
          chunk[i] = (chunk[i].code xor (blobKey xor step)).toChar()
          i++
        }
        while (i < chunk.size)
        strings[count++] = String(chunk).intern()
        position += chunkLength
        // Reaching the end of the blob ends its loop. Otherwise the character at position holds
        // the next chunk's length.
        if (position >= packed.length) break
        chunkLength = packed[position].code
      }
    }
    return strings
  }

  /**
   * Cache filled on demand by decodeString, one slot per encoded entry.
   */
  private val decodedStrings = arrayOfNulls<String>(22)
  /**
   * Built once when the object initializes, after decodedStrings. decodeString reads it with !!,
   * so every index it computes must point at a filled slot.
   */
  private val encodedStrings: Array<String?> = unpackEncodedStrings()
  // </editor-fold>
}
