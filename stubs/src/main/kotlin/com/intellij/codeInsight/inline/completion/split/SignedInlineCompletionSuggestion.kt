// Stand-in for the host's suggestions signed with the id of the provider that made them.
package com.intellij.codeInsight.inline.completion.split

import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestion

class SignedInlineCompletionSuggestion(val providerId: String, val suggestion: InlineCompletionSuggestion)
