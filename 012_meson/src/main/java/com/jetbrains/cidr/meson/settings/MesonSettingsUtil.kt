package com.jetbrains.cidr.meson.settings

/**
 * Options as the settings show them: one line, options separated by blanks, an option with blanks in quotes.
 */
object MesonSettingsUtil {
  val DEFAULT_SETUP_OPTIONS: List<String> = listOf("--buildtype=debug")
  val DEFAULT_BUILD_OPTIONS: List<String> = emptyList()

  fun joinSetupOptions(options: List<String>): String = join(options)

  fun joinBuildOptions(options: List<String>): String = join(options)

  /** The options of a line; a quoted part keeps its blanks and loses its quotes. */
  fun splitOptions(text: String): List<String> {
    val options = mutableListOf<String>()
    val current = StringBuilder()
    var quote: Char? = null
    var inOption = false
    for (c in text) {
      when {
        quote != null && c == quote -> quote = null
        quote != null -> current.append(c)
        c == '"' || c == '\'' -> { quote = c; inOption = true }
        c.isWhitespace() -> {
          if (inOption) options += current.toString()
          current.clear()
          inOption = false
        }
        else -> { current.append(c); inOption = true }
      }
    }
    if (inOption) options += current.toString()
    return options
  }

  private fun join(options: List<String>): String =
    options.joinToString(" ") { if (it.isEmpty() || it.any(Char::isWhitespace)) "\"$it\"" else it }
}
