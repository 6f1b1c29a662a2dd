package com.jetbrains.rdclient.util.idea

import com.intellij.openapi.util.TextRange
import com.jetbrains.rd.ide.model.RdTextRange

/** The range as the protocol carries it. */
fun TextRange.toRdTextRange(): RdTextRange = RdTextRange(startOffset, endOffset)
