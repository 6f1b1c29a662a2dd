// Stand-in for the protocol model of one run of a rich text: its text, font style (plain, bold, italic bits) and colour.
package com.jetbrains.rd.ide.model

import java.awt.Color

data class RdRichTextPart(val text: String, val fontStyle: Int, val foreground: Color?)
