// Stand-in for the host's actions of the inline completion tooltip, run on the backend for a frontend.
package com.intellij.codeInsight.inline.completion.split

import com.intellij.openapi.actionSystem.DataContext

interface InlineCompletionTooltipAction {
  fun perform(dataContext: DataContext)
}
