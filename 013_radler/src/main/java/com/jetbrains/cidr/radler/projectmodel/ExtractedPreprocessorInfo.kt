package com.jetbrains.cidr.radler.projectmodel

import com.jetbrains.rider.model.RadMacroDefinition

/**
 * The predefined macros of a compiler in the backend's form, with the dialect features read from them.
 */
data class ExtractedPreprocessorInfo(
  val predefinedMacros: List<RadMacroDefinition>,
  val features: PreprocessorFeatures,
)
