package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.Disposable
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.RangeHighlighter

/**
 * Walks highlighters in the order of their ranges ([start], then [end]): the [current] one, its range and its text
 * attribute keys, until [atEnd].
 */
class THighlighterIterator<T>(
  items: Iterable<T>,
  private val startOf: (T) -> Int,
  private val endOf: (T) -> Int,
  private val keysOf: (T) -> Array<TextAttributesKey>?,
) : Disposable {
  private val sorted = items.sortedWith(compareBy(startOf, endOf))
  private var index = 0

  fun atEnd(): Boolean = index >= sorted.size

  val current: T get() = sorted[index]
  val start: Int get() = startOf(current)
  val end: Int get() = endOf(current)
  val textAttributesKeys: Array<TextAttributesKey>? get() = keysOf(current)

  fun advance() {
    index++
  }

  override fun dispose() {
    index = sorted.size
  }

  companion object {
    /** Over range highlighters, with the keys set on each ([textAttributesKeys]). */
    fun of(highlighters: Iterable<RangeHighlighter>): THighlighterIterator<RangeHighlighter> =
      THighlighterIterator(highlighters, RangeHighlighter::getStartOffset, RangeHighlighter::getEndOffset) { it.textAttributesKeys }
  }
}
