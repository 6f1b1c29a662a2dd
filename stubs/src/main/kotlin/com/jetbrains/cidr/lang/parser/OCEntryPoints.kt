// Stand-in for the C/C++ language core's search for program entry points: top-level definitions of `main` (outside any
// braces), found by scanning the text past comments, strings and preprocessor lines.
package com.jetbrains.cidr.lang.parser

object OCEntryPoints {
  /** An entry point: the offset of the name `main`, and the range from its line's start to its closing brace. */
  data class EntryPoint(val nameOffset: Int, val startOffset: Int, val endOffset: Int)

  fun find(text: String): List<EntryPoint> {
    val code = blankNonCode(text)
    val result = mutableListOf<EntryPoint>()
    var depth = 0
    var i = 0
    while (i < code.length) {
      val c = code[i]
      when {
        c == '{' -> depth++
        c == '}' -> depth = maxOf(0, depth - 1)
        depth == 0 && code.startsWith("main", i) && !isIdentifierPart(code.getOrNull(i - 1)) && !isIdentifierPart(code.getOrNull(i + 4))
          && code.getOrNull(i - 1) != ':' -> {
          val open = code.indexOfFirstNonBlank(i + 4)
          if (open >= 0 && code[open] == '(') {
            val close = matching(code, open, '(', ')')
            val next = if (close < 0) -1 else code.indexOfAny(charArrayOf('{', ';'), close)
            if (next >= 0 && code[next] == '{') {
              val end = matching(code, next, '{', '}')
              if (end >= 0) {
                result += EntryPoint(i, code.lastIndexOf('\n', i) + 1, end + 1)
                i = end + 1
                continue
              }
            }
          }
        }
      }
      i++
    }
    return result
  }

  private fun isIdentifierPart(c: Char?) = c != null && (c.isLetterOrDigit() || c == '_')

  private fun String.indexOfFirstNonBlank(from: Int): Int = (from until length).firstOrNull { !this[it].isWhitespace() } ?: -1

  private fun matching(code: String, open: Int, opening: Char, closing: Char): Int {
    var depth = 0
    for (j in open until code.length) {
      if (code[j] == opening) depth++
      if (code[j] == closing && --depth == 0) return j
    }
    return -1
  }

  /** The text with comments, string and character literals and preprocessor lines replaced by blanks (offsets kept). */
  fun blankNonCode(text: String): String {
    val out = StringBuilder(text)
    var i = 0
    var lineStart = true
    while (i < text.length) {
      val c = text[i]
      val end = when {
        lineStart && c == '#' -> generateSequence(text.indexOf('\n', i)) { if (it > 0 && text[it - 1] == '\\') text.indexOf('\n', it + 1) else null }
                                   .last().let { if (it < 0) text.length else it }
        text.startsWith("//", i) -> text.indexOf('\n', i).let { if (it < 0) text.length else it }
        text.startsWith("/*", i) -> text.indexOf("*/", i + 2).let { if (it < 0) text.length else it + 2 }
        c == '"' || c == '\'' -> {
          var j = i + 1
          while (j < text.length && text[j] != c && text[j] != '\n') j += if (text[j] == '\\') 2 else 1
          minOf(j + 1, text.length)
        }
        else -> -1
      }
      if (end >= 0) {
        for (j in i until end) if (out[j] != '\n') out.setCharAt(j, ' ')
        i = end
        continue
      }
      if (c == '\n') lineStart = true else if (!c.isWhitespace()) lineStart = false
      i++
    }
    return out.toString()
  }
}
