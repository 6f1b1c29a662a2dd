package com.jetbrains.rdserver.daemon

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.jetbrains.rd.ide.model.HighlighterProperties
import com.jetbrains.rd.ide.model.RdTextAttributesKey

/** The highlighters the backend registers for its clients. */
class BackendHighlighterRegistrationsHost {
  companion object {
    /** The layer of the highlighters of consoles' filters, over the syntax and error highlighting. */
    private const val CONSOLE_FILTER_LAYER = 5000

    fun createDefaultProperties(key: TextAttributesKey): HighlighterProperties = HighlighterProperties(CONSOLE_FILTER_LAYER)
  }
}

/** The key as the client knows it: by its name. */
fun TextAttributesKey.toModel(): RdTextAttributesKey = RdTextAttributesKey(externalName)
