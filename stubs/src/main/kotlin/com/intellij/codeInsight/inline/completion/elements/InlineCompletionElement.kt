// Stand-in for the host's inline completion elements: a piece of text a suggestion shows in the editor.
package com.intellij.codeInsight.inline.completion.elements

interface InlineCompletionElement {
  val text: String
}
