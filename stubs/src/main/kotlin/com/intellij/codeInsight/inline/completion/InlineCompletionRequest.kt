// Stand-in for the host's inline completion requests: the editor and file completion is asked in.
package com.intellij.codeInsight.inline.completion

import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile

class InlineCompletionRequest(val editor: Editor, val file: PsiFile)
