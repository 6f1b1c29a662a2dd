// Stand-in for the generated protocol model of the properties of a highlighter the backend sends: its layer (which
// highlighter is drawn over which).
package com.jetbrains.rd.ide.model

data class HighlighterProperties(val layer: Int)
