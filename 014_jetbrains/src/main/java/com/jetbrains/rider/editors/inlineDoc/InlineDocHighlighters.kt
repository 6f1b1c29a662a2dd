package com.jetbrains.rider.editors.inlineDoc

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.impl.DocumentMarkupModel
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

internal val LOG = Logger.getInstance(RiderInlineDocModelAdapter::class.java)

/** What the backend's markup says of a documentation comment: whether it changed since it was rendered. */
class InlineDocInfo(@Volatile var isDirty: Boolean = false)

val INLINE_DOC_INFO: Key<InlineDocInfo> = Key.create("rider.inline.doc.info")

private val INLINE_DOC_HIGHLIGHTERS: Key<List<RangeHighlighterEx>> = Key.create("rider.inline.doc.highlighters")

fun RangeHighlighterEx.getInlineDocInfo(): InlineDocInfo? = getUserData(INLINE_DOC_INFO)

/** The document's highlighters of documentation comments, as last stamped. */
var Document.inlineDocHighlighters: List<RangeHighlighterEx>?
  get() = getUserData(INLINE_DOC_HIGHLIGHTERS)
  set(value) = putUserData(INLINE_DOC_HIGHLIGHTERS, value)

/** The highlighters of documentation comments now in the document's markup. */
fun Document.recalcStampedInlineDocHighlighters(project: Project): List<RangeHighlighterEx> =
  DocumentMarkupModel.forDocument(this, project, true).allHighlighters.filter { it.getInlineDocInfo() != null }
