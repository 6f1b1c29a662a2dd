package com.jetbrains.cidr.radler.projectmodel

import com.jetbrains.rider.model.RadSizeTUnderlyingType

/**
 * What a compiler's predefined macros tell of its dialect: GNU C (`__GNUC__`), strict ANSI mode (`__STRICT_ANSI__`), a
 * Windows target (`_WIN32`), MinGW (`__MINGW32__`) and the type behind `size_t` (`__SIZE_TYPE__`, null when unknown).
 */
data class PreprocessorFeatures(
  val hasGnuC: Boolean,
  val hasStrictAnsi: Boolean,
  val hasWinMacro: Boolean,
  val hasMingwMacro: Boolean,
  val sizeTUnderlyingType: RadSizeTUnderlyingType?,
)
