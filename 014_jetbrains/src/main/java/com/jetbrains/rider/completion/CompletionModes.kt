package com.jetbrains.rider.completion

import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.lookup.LookupFocusDegree
import com.jetbrains.rd.ide.model.CompletionMode
import com.jetbrains.rd.ide.model.FocusBehaviour

/** The backend's kind of completion: smart for smart completion, basic for the others. */
fun CompletionType.toCompletionMode(): CompletionMode = if (this == CompletionType.SMART) CompletionMode.Smart else CompletionMode.Basic

/** The list's focus the backend asks for, given the current one and what is typed. */
fun FocusBehaviour.matchWithPrefix(current: LookupFocusDegree, prefix: String): LookupFocusDegree = when (this) {
  FocusBehaviour.Default -> current
  FocusBehaviour.Focused -> LookupFocusDegree.FOCUSED
  FocusBehaviour.Unfocused -> LookupFocusDegree.UNFOCUSED
  FocusBehaviour.FocusedIfPrefixNotEmpty -> if (prefix.isEmpty()) LookupFocusDegree.SEMI_FOCUSED else LookupFocusDegree.FOCUSED
}
