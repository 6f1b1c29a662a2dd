// Stand-in for the host's state of the inline completion shown in an editor.
package com.intellij.codeInsight.inline.completion

import com.intellij.openapi.editor.Editor

class InlineCompletionContext(val editor: Editor)
