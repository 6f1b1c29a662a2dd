// Stand-in for the host's signed suggestion as it is sent to a frontend: the editor, the provider, the text of each
// variant.
package com.intellij.codeInsight.inline.completion.split.rpc

import com.intellij.codeInsight.inline.completion.split.SignedInlineCompletionSuggestion
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorId
import com.intellij.openapi.editor.impl.editorId
import kotlinx.coroutines.flow.toList

data class SignedInlineCompletionSuggestionRpc(val editorId: EditorId, val providerId: String, val variants: List<String>)

/** Collects each variant's elements into its text. */
suspend fun SignedInlineCompletionSuggestion.toRpc(editor: Editor): SignedInlineCompletionSuggestionRpc =
  SignedInlineCompletionSuggestionRpc(editor.editorId(), providerId, suggestion.getVariants().map { variant ->
    variant.elements.toList().joinToString("") { it.text }
  })
