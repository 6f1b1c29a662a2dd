// Stand-in for the generated protocol model of the backend's completion in a text control (one file per root model):
// the session the client views, and per session the context confirmations and the light (fast) and full item lists
// the backend pushes; the parameters the client sends with its requests.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

class RiderPatchEngineCompletionModel : RdBindableBase() {
  val completionSession: IProperty<CompletionSession?> = Property(null)
}

val TextControlModel.riderPatchEngineCompletionModel: RiderPatchEngineCompletionModel
  get() = getOrCreateExtension(RiderPatchEngineCompletionModel::class) { RiderPatchEngineCompletionModel() }

enum class CompletionSessionKind { Synchronous, Asynchronous }

data class CompletionSessionId(val id: Int, val kind: CompletionSessionKind)

class CompletionSession(val sessionId: CompletionSessionId) {
  val sameContext = Signal<Unit>()
  val lightCompletionItems = Signal<CompletionItems>()
  val fullCompletionItems = Signal<CompletionItems>()
}

/** The items of one evaluation, and how the list should take focus. */
data class CompletionItems(val items: List<CompletionItem>, val lookupFocus: FocusBehaviour?)

enum class CompletionItemType { Regular, TemplateItem }

data class CompletionItem(val shortText: String, val priority: Int, val statsScore: Int?, val itemType: CompletionItemType = CompletionItemType.Regular)

/** How the completion list takes focus: as it is, selected, not selected, or selected once something is typed. */
enum class FocusBehaviour { Default, Focused, Unfocused, FocusedIfPrefixNotEmpty }

enum class RdEvaluationMode { Light, Full }

enum class CompletionMode { Basic, Smart }

data class CompletionPatchEngineParameters(
  val offset: Int,
  val mode: CompletionMode,
  val evaluationMode: RdEvaluationMode,
  val isAutoPopup: Boolean,
  val isSelectionDisjoint: Boolean,
  val customPrefix: String?,
  val customHost: String?,
)

data class CompletionTriggerParameters(
  val mode: CompletionMode,
  val isAutoPopup: Boolean,
  val isSelectionDisjoint: Boolean,
  val customPrefix: String?,
  val customHost: String?,
)
