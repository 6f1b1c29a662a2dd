// Stand-in for the host's usage log of inline completion: how a shown suggestion ended.
package com.intellij.codeInsight.inline.completion.logs

object InlineCompletionUsageTracker {
  object ShownEvents {
    enum class FinishType { INVALIDATED }
  }
}
