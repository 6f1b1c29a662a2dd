/*
 * Tests calculateDiff over two THighlighterIterator sequences. A highlighter is kept only when its
 * start, end and attribute keys all match. Otherwise the old one is removed and the new one added.
 * Each iterator is built from a list with start and end getters and a key lookup, and it walks the
 * items in start order.
 */
package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The highlighter diff: what to remove from the old highlighters and what to add of the new ones. */
class HighlightersDiffCalculatorTest {
  private data class H(val start: Int, val end: Int, val key: String?)

  /**
   * A null key gives no key array at all, rather than an empty one.
   */
  private fun iterator(vararg highlighters: H) = THighlighterIterator(highlighters.toList(), H::start, H::end) { h ->
    h.key?.let { arrayOf(TextAttributesKey.createTextAttributesKey(it)) }
  }

  @Test
  fun `unchanged highlighters are kept, moved, resized and recoloured ones are replaced`() {
    val kept = H(0, 3, "KEYWORD")
    val moved = H(5, 8, "STRING")
    val resized = H(10, 12, "NUMBER")
    val recoloured = H(20, 25, "IDENTIFIER")
    val removed = H(30, 31, null)
    val old = iterator(kept, moved, resized, recoloured, removed)
    // moved shifts by 1, resized grows its end from 12 to 14, recoloured swaps IDENTIFIER for
    // FIELD, and the keyless range at 30 gives way to one at 40.
    val new = iterator(H(0, 3, "KEYWORD"), H(6, 9, "STRING"), H(10, 14, "NUMBER"), H(20, 25, "FIELD"), H(40, 41, null))

    val (toRemove, toAdd) = calculateDiff(old, new)

    assertEquals(listOf(moved, resized, recoloured, removed), toRemove)
    assertEquals(listOf(H(6, 9, "STRING"), H(10, 14, "NUMBER"), H(20, 25, "FIELD"), H(40, 41, null)), toAdd)
  }

  @Test
  fun `against nothing every highlighter is removed or added`() {
    val a = H(0, 1, "A")
    assertEquals(listOf(a) to emptyList<H>(), calculateDiff(iterator(a), iterator()))
    assertEquals(emptyList<H>() to listOf(a), calculateDiff(iterator(), iterator(a)))
  }

  @Test
  fun `toList walks the iterator to its end`() {
    val it = iterator(H(4, 5, null), H(0, 2, null))
    // Items given as 4 and then 0 come out as 0 and then 4, so the iterator orders by start.
    assertEquals(listOf(H(0, 2, null), H(4, 5, null)), it.toList())
    assertEquals(true, it.atEnd())
  }
}
