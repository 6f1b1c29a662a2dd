package com.jetbrains.rdclient.daemon

import com.intellij.openapi.editor.ex.RangeHighlighterEx

/** Hears of the highlighters the backend's markup adds to a document on the client. */
interface FrontendMarkupAdapterListener {
  fun afterAdded(highlighter: RangeHighlighterEx)
}
