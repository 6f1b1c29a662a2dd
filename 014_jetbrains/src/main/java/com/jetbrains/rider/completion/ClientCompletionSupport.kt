package com.jetbrains.rider.completion

import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.psi.PsiFile
import com.jetbrains.rdclient.patches.isPatchEngineEnabled
import java.util.function.Predicate

/** What the client knows of completion in a file: whether the backend completes there, and what an identifier is. */
open class ClientCompletionSupport {
  open fun backendCompletionEnabled(psiFile: PsiFile, offset: Int): Boolean = isPatchEngineEnabled()

  open fun getIdentifierPart(psiFile: PsiFile, offset: Int, document: Document, caretOffset: Int): Predicate<Char> =
    Predicate { Character.isJavaIdentifierPart(it) }

  open fun getIdentifierStart(psiFile: PsiFile, offset: Int, document: Document, caretOffset: Int): Predicate<Char> =
    Predicate { Character.isJavaIdentifierStart(it) }

  companion object {
    val instance: ClientCompletionSupport
      @JvmName("instance") get() = service()

    fun getInstance(): ClientCompletionSupport = service()
  }
}
