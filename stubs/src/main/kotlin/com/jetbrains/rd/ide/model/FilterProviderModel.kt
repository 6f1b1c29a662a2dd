// Stand-in for the generated protocol model of the console filters a client asks the backend to run: the filters to
// apply to a text (their highlights and links come back) and the link the user clicked, to follow on the backend.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.base.RdBindableBase
import com.jetbrains.rd.framework.impl.RdEndpoint
import com.jetbrains.rd.framework.impl.RdSignal

class FilterProviderModel : RdBindableBase() {
  val applyFilter = RdEndpoint<FilterRequest, List<FilterHighlighterModelBase>>()
  val navigate = RdSignal<FilterNavigateRequest>()
}

val Solution.filterProviderModel: FilterProviderModel get() = getOrCreateExtension(FilterProviderModel::class.java) { FilterProviderModel() }

/** Which filters run: those of stack traces, those of consoles, or both. */
enum class FilterKind { StackTrace, Console, All }

data class FilterRequest(val text: String, val filterKind: FilterKind)

data class FilterNavigateRequest(val text: String, val filterKind: FilterKind, val hyperlink: FilterHyperlinkModel)

/** A range the filters highlight, by its id among the results of one request. */
sealed class FilterHighlighterModelBase {
  abstract val textAttributesKey: RdTextAttributesKey
  abstract val id: Long
  abstract val properties: HighlighterProperties
  abstract val start: Int
  abstract val end: Int
}

data class FilterHighlighterModel(
  override val textAttributesKey: RdTextAttributesKey, override val id: Long, override val properties: HighlighterProperties,
  override val start: Int, override val end: Int,
) : FilterHighlighterModelBase()

data class FilterHyperlinkModel(
  val includeInOccurrenceNavigation: Boolean, override val textAttributesKey: RdTextAttributesKey, override val id: Long,
  override val properties: HighlighterProperties, override val start: Int, override val end: Int,
) : FilterHighlighterModelBase()
