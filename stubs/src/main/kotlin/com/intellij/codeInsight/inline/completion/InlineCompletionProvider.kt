// Stand-in for the host's inline completion providers (`com.intellij.inline.completion.provider`): each says whether
// it serves a request and gives its suggestion.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestion
import com.intellij.openapi.extensions.ExtensionPointName

interface InlineCompletionProvider {
  val id: String

  fun isEnabled(request: InlineCompletionRequest): Boolean

  suspend fun getSuggestion(request: InlineCompletionRequest): InlineCompletionSuggestion

  companion object {
    val EP_NAME = ExtensionPointName<InlineCompletionProvider>("com.intellij.inline.completion.provider")
  }
}
