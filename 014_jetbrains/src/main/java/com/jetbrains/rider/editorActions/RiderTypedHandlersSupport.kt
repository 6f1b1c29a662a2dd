package com.jetbrains.rider.editorActions

import com.intellij.lang.LanguageExtension
import com.intellij.openapi.editor.Editor
import com.jetbrains.rider.editors.psiFile

/** Handles typing in an editor of a language on the frontend (`com.intellij.rider.typedHandler`). */
interface FrontendTypedHandler {
  /** Whether the handler takes the typed character at [offset]. */
  fun accepts(editor: Editor, offset: Int, c: Char): Boolean
}

object RiderTypedHandlersSupport {
  private val extensions = LanguageExtension<FrontendTypedHandler>("com.intellij.rider.typedHandler")

  /** The handler for the language of the editor's file. */
  fun getTypeHandler(editor: Editor, offset: Int): FrontendTypedHandler? = editor.psiFile?.let { extensions.forLanguage(it.language) }
}
