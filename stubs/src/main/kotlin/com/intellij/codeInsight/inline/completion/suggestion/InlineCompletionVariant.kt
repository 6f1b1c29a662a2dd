// Stand-in for the host's inline completion variants: one of a suggestion's alternatives, its elements as a flow.
package com.intellij.codeInsight.inline.completion.suggestion

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import kotlinx.coroutines.flow.Flow

interface InlineCompletionVariant {
  val elements: Flow<InlineCompletionElement>

  companion object {
    fun build(elements: Flow<InlineCompletionElement>): InlineCompletionVariant = object : InlineCompletionVariant {
      override val elements = elements
    }
  }
}
