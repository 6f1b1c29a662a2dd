// Stand-in for the generated protocol model of a text change of a patch: in the document of a file, the text at an
// offset replaced by new text.
package com.jetbrains.rd.ide.model

data class RdTextChange(val documentPath: String, val offset: Int, val oldText: String, val newText: String)
