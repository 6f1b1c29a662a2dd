package com.jetbrains.rider.editorActions

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.CompletionItem
import com.jetbrains.rd.ide.model.RdEvaluationMode
import com.jetbrains.rd.util.lifetime.Lifetime

/** A completion item of a backend session, shown under its short text, from the light or full evaluation. */
class RiderPatchEngineProtocolItem(
  val session: ClientProjectSession,
  val completionItem: CompletionItem?,
  val lifetime: Lifetime,
  val sessionId: Int,
  val evaluationMode: RdEvaluationMode,
  val isBackendInvolved: Boolean,
) : LookupElement() {
  override fun getLookupString(): String = completionItem?.shortText ?: ""
}
