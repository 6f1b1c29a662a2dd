// Stand-in for the protocol model of a text range.
package com.jetbrains.rd.ide.model

data class RdTextRange(val startOffset: Int, val endOffset: Int)
