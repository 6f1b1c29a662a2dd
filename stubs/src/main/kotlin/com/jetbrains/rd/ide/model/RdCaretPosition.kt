// Stand-in for the generated protocol model of a patch feature: where the caret of the editors of a file goes.
package com.jetbrains.rd.ide.model

data class RdCaretPosition(val documentPath: String, val offset: Int) : RdPatchFeature
