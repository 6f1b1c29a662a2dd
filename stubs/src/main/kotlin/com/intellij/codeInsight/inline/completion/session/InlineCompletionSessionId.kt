// Stand-in for the host's ids of inline completion sessions, shared by the frontend and the backend.
package com.intellij.codeInsight.inline.completion.session

data class InlineCompletionSessionId(val id: Long)
