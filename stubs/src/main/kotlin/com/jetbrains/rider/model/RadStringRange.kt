// Stand-in for the protocol model of a text range of a file, with the text and its language.
package com.jetbrains.rider.model

import com.jetbrains.rd.ide.model.RdLanguage
import com.jetbrains.rd.ide.model.RdTextRange

data class RadStringRange(val text: String, val filePath: String, val range: RdTextRange, val language: RdLanguage)
