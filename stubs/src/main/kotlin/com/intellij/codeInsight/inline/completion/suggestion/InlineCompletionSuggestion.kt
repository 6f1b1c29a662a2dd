// Stand-in for the host's inline completion suggestions: what a provider offers for a request, as variants.
package com.intellij.codeInsight.inline.completion.suggestion

interface InlineCompletionSuggestion {
  suspend fun getVariants(): List<InlineCompletionVariant>
}
