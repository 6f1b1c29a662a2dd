package com.jetbrains.rdclient.editors

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile

/** The parsed file of the editor's document, in the editor's project. */
fun Editor.getPsiFile(): PsiFile? = project?.let { PsiDocumentManager.getInstance(it).getPsiFile(document) }
