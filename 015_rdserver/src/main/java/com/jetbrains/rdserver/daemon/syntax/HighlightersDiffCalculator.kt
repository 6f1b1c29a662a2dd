/*
 * Compares two sequences of highlighters and returns which old ones to remove and which new ones
 * to add. calculateDiff walks both iterators together, comparing only their current heads. toList
 * drains an iterator and disposes of it. The textAttributesKeys extension stores attribute keys on
 * each RangeHighlighter through user data. decodeString turns an index into a string, caching each
 * result.
 */
package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.jetbrains.rd.platform.util.userData

/**
 * Stored per highlighter through the userData delegate, so it reads null until something sets it.
 */
var RangeHighlighter.textAttributesKeys: Array<TextAttributesKey>? by userData()


/** @returns pair of lists, first to be deleted, second to be added. */
fun <TOld, TNew> calculateDiff(old: THighlighterIterator<TOld>, iterator: THighlighterIterator<TNew>): Pair<List<TOld>, List<TNew>> {
    val oldList = ArrayList<TOld>()
    val newList = ArrayList<TNew>()

    // Worked example: old (0,5),(10,12) and new (0,5),(3,8),(10,12). The (0,5) pairs match. (3,8)
    // goes to the add list because old.end 12 > 8. The (10,12) pair then matches, so the result is
    // ([], [(3,8)]).
    while (!old.atEnd() || !iterator.atEnd()) {
        // Old heads that start before the new head have no counterpart, so they become deletions.
        while (!old.atEnd() && (iterator.atEnd() || old.start < iterator.start)) {
            oldList.add(old.current)
            old.advance()
        }

        // New heads that end before the old head become additions.
        while (!iterator.atEnd() && (old.atEnd() || old.end > iterator.end)) {
            newList.add(iterator.current)
            iterator.advance()
        }

        // Once either side runs out, the next pass flushes the rest of the other side through the
        // loops above.
        if (old.atEnd() || iterator.atEnd()) continue

        // Highlighters at the same position are reported only when their range or attributes differ
        if (old.start != iterator.start || old.end != iterator.end || old.textAttributesKeys.contentEquals(iterator.textAttributesKeys).not()) {
            oldList.add(old.current)
            newList.add(iterator.current)
        }
        // Both heads are consumed even when the pair is reported, so each position is paired at
        // most once.
        iterator.advance()
        old.advance()
    }

    assert(old.atEnd() && iterator.atEnd()) { decodeString(9043830 + 23, -9043830 - -22598, 46231018935922L.toInt()) }

    return Pair(oldList, newList)
}

/** Also disposes of the iterator once it has finished traversing. */
fun <T> THighlighterIterator<T>.toList(): List<T> {
    val resultList = ArrayList<T>()

    // The finally block disposes of the iterator even if advance or current throws.
    try {
        while (atEnd().not()) {
            resultList.add(current)
            advance()
        }
    }
    finally {
        dispose()
    }

    return resultList
}


// region DecodeString

private const val glue = 0xffffe9fd.toInt()

private val encodedStrings = arrayOfNulls<String>(7).apply {
    set(0, "\u0000")
    set(1, "\u0007")
    set(2, "\u0012")
    set(3, "\r")
    set(4, "\u0007")
    set(5, "\u0004")
    set(6, "\u0000")
}
private val decodedStrings = arrayOfNulls<String>(7)
private val decodeTable = intArrayOf(
    102, 197, 42, 240, 164, 218, 201, 38, 67, 132, 58, 212, 68, 207, 35, 220,
    33, 6, 28, 203, 236, 109, 255, 77, 55, 200, 155, 158, 11, 3, 195, 238,
    86, 235, 138, 123, 137, 9, 39, 148, 32, 219, 106, 15, 12, 105, 172, 8,
    13, 171, 159, 66, 34, 140, 242, 253, 225, 70, 241, 46, 149, 217, 19, 182,
    247, 27, 166, 76, 100, 169, 79, 84, 36, 129, 180, 152, 230, 173, 83, 130,
    131, 191, 249, 198, 143, 2, 96, 116, 93, 168, 202, 250, 222, 199, 75, 205,
    135, 81, 80, 147, 20, 239, 183, 186, 0, 139, 206, 190, 107, 215, 251, 69,
    232, 221, 40, 121, 192, 7, 141, 124, 209, 177, 51, 26, 211, 88, 97, 237,
    50, 254, 243, 110, 134, 61, 45, 99, 90, 114, 194, 94, 216, 62, 29, 233,
    5, 56, 125, 98, 37, 16, 234, 73, 122, 59, 85, 1, 163, 146, 248, 176,
    21, 174, 104, 153, 18, 210, 48, 71, 178, 10, 64, 52, 246, 126, 170, 24,
    63, 204, 23, 151, 54, 30, 165, 60, 118, 128, 214, 252, 115, 112, 78, 144,
    22, 154, 162, 103, 82, 167, 47, 89, 245, 189, 157, 156, 224, 31, 161, 111,
    193, 43, 133, 208, 4, 150, 17, 196, 231, 41, 136, 244, 44, 142, 181, 229,
    184, 179, 108, 227, 72, 188, 25, 213, 185, 14, 92, 113, 127, 226, 49, 95,
    120, 101, 223, 119, 160, 87, 91, 228, 57, 65, 74, 187, 53, 145, 175
)

private fun decodeString(i: Int, firstShort: Int, secondShort: Int): String {
    // Derives the cache slot from i, secondShort and glue, masked to 16 bits.
    val desiredString = i xor secondShort xor glue and 0xffff
    val decodedString = decodedStrings[desiredString]
    if (decodedString == null) {
        val encodedChars = (encodedStrings[desiredString]!! as java.lang.String).toCharArray()
        // Indices past the end of decodeTable fall back to 117.
        var intialFirst = decodeTable.getOrElse(encodedChars[0].toInt() and 0xff) { 117 }
        val startNums = firstShort xor secondShort
        // Each of the two keys is wrapped into 0..255 by adding 256 when the subtraction goes
        // negative.
        var first = (startNums and 0xff) - intialFirst
        if (first < 0) {
            first += 256
        }
        var second = ((startNums and 0xffff) ushr 8) - intialFirst
        if (second < 0) {
            second += 256
        }
        for (idx in encodedChars.indices) {
            // Even positions use the first key and odd positions use the second. Each key is
            // rotated within 8 bits and mixed with the char just produced.
            if (idx % 2 == 0) {
                encodedChars[idx] = (encodedChars[idx].toInt() xor first).toChar()
                first = (((first shl 5) or (first ushr 3)) xor encodedChars[idx].toInt()) and 0xff
            }
            else {
                encodedChars[idx] = (encodedChars[idx].toInt() xor second).toChar()
                second = (((second shl 5) or (second ushr 3)) xor encodedChars[idx].toInt()) and 0xff
            }
        }
        // The result is interned and cached, so later calls with the same slot skip the loop.
        val newlyDecodedString = String(encodedChars).intern()
        decodedStrings[desiredString] = newlyDecodedString
        return newlyDecodedString
    }
    else {
        return decodedString
    }
}

// endregion DecodeString
