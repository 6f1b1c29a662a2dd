package com.jetbrains.rdserver

import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.rd.ide.model.RdRichText
import com.jetbrains.rd.ide.model.RdRichTextPart

/** This text as a rich text of one run with the style and colour of [attributes]. */
fun String.toRichText(attributes: SimpleTextAttributes): RdRichText =
  RdRichText(listOf(RdRichTextPart(this, attributes.style, attributes.fgColor)))
