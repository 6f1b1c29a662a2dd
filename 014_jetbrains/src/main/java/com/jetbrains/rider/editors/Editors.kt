package com.jetbrains.rider.editors

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile

/** Where an edit or completion at the caret starts. */
val Editor.startOffset: Int get() = caretModel.offset

val Editor.psiFile: PsiFile? get() = project?.let { PsiDocumentManager.getInstance(it).getPsiFile(document) }
