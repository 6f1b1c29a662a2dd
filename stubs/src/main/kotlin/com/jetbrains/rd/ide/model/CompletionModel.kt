// Stand-in for the generated protocol model of completion (one file per root model): sessions per text control, the
// items the backend computes for them, and how items are shown.
package com.jetbrains.rd.ide.model

enum class FontStyle { Regular, Bold, Italic, Strikeout }

enum class EffectStyle { None, StrikeOut, Underline }

data class CompletionPresentationPart(val text: String, val fontStyle: FontStyle = FontStyle.Regular, val effectStyle: EffectStyle = EffectStyle.None)

data class CompletionPresentationModel(val parts: List<CompletionPresentationPart>)
