// Stand-in for the protocol model of a rich text: runs of text, each with its style.
package com.jetbrains.rd.ide.model

data class RdRichText(val parts: List<RdRichTextPart>)
