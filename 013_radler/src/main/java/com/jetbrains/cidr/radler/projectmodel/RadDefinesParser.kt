package com.jetbrains.cidr.radler.projectmodel

import com.jetbrains.rider.model.RadMacroDefinition
import com.jetbrains.rider.model.RadSizeTUnderlyingType

/**
 * Reads the predefined macros a compiler reports (`#define NAME body` or `#define NAME(a, b) body` lines, as `-dM`
 * prints them). Lines that are not definitions are skipped.
 */
object RadDefinesParser {
  private val definition = Regex("""^\s*#\s*define\s+([A-Za-z_][A-Za-z0-9_]*)(\(([^)]*)\))?(?:\s+(.*))?$""")

  fun extractMacroDefinitions(defines: List<String>): ExtractedPreprocessorInfo {
    val macros = defines.mapNotNull { line ->
      val match = definition.matchEntire(line.trimEnd()) ?: return@mapNotNull null
      val parameters = match.groups[2]?.let { match.groupValues[3].split(',').map { it.trim() }.filter { it.isNotEmpty() } }
      RadMacroDefinition(match.groupValues[1], parameters, match.groupValues[4].trim())
    }
    val byName = macros.associateBy { it.name }
    val features = PreprocessorFeatures(
      hasGnuC = "__GNUC__" in byName,
      hasStrictAnsi = "__STRICT_ANSI__" in byName,
      hasWinMacro = "_WIN32" in byName,
      hasMingwMacro = "__MINGW32__" in byName,
      sizeTUnderlyingType = byName["__SIZE_TYPE__"]?.body?.let(::sizeType),
    )
    return ExtractedPreprocessorInfo(macros, features)
  }

  /** `unsigned int`, `long unsigned int`, `long long unsigned int` (words in any order); null for any other type. */
  private fun sizeType(type: String): RadSizeTUnderlyingType? {
    val words = type.split(Regex("\\s+")).filter { it.isNotEmpty() && it != "int" }
    if ("unsigned" !in words) return null
    return when (words.count { it == "long" }) {
      0 -> RadSizeTUnderlyingType.UNSIGNED.takeIf { words.size == 1 }
      1 -> RadSizeTUnderlyingType.UNSIGNED_LONG.takeIf { words.size == 2 }
      2 -> RadSizeTUnderlyingType.UNSIGNED_LONGLONG.takeIf { words.size == 3 }
      else -> null
    }
  }
}
