/*
 * Runs the project's console and stack-trace filters over text sent by a remote client and answers
 * with highlighter and hyperlink models, and navigates when the client clicks one of those
 * hyperlinks. Both protocol handlers are bound once on the UI thread under the service lifetime.
 * Each handler does its work in a non-blocking read action on the application executor, which
 * expires when that lifetime ends. Hyperlink ids are not stored, so a click is resolved by
 * re-running the filters on the same text and comparing each rebuilt model, given the clicked id,
 * with the clicked hyperlink.
 */
package com.jetbrains.rdserver.filters

import com.intellij.execution.filters.CompositeFilter
import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.impl.EditorHyperlinkSupport
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.unscramble.AnalyzeStacktraceUtil
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.FilterHighlighterModelBase
import com.jetbrains.rd.ide.model.FilterHighlighterModel
import com.jetbrains.rd.ide.model.FilterHyperlinkModel
import com.jetbrains.rd.ide.model.FilterKind
import com.jetbrains.rd.ide.model.filterProviderModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.daemon.BackendHighlighterRegistrationsHost
import com.jetbrains.rdserver.daemon.toModel

class BackendConsoleFilterHost(private val session: ClientProjectSession) : LifetimedService(){
  /**
   * Advanced for every result item passed to createModel in applyFilter, including items that
   * yield no model, so ids are unique per service instance but can have gaps.
   */
  private var idCounter = 0L

  init {
    serviceLifetime.launchOnUi {
      bindWithModel()
    }
  }

  private fun bindWithModel() {
    val filterProviderModel = session.protocolModel.filterProviderModel

    filterProviderModel.navigate.advise(serviceLifetime) { item ->
      // Recompute the filter results and pick the one whose model matches the clicked hyperlink
      val readAction = ReadAction.nonBlocking<Filter.ResultItem> {
        // Reusing the clicked id makes the comparison depend only on kind, attributes and offsets;
        // if several items match, the first in filter order wins.
        calculateItems(item.text, item.filterKind).firstOrNull {
          createModel(it, item.hyperlink.id) == item.hyperlink
        }
      }.expireWhen { serviceLifetime.isNotAlive }
        .withDocumentsCommitted(session.project)

      readAction.finishOnUiThread(ModalityState.any()) {
        // Null when no recomputed item matched or the matching item has no hyperlink info, in
        // which case the click does nothing.
        it?.hyperlinkInfo?.navigate(session.project)
      }.submit(AppExecutorUtil.getAppExecutorService())
    }

    // The task is returned at once and completed later from the read action; a filter failure is
    // logged and answered with an empty list.
    filterProviderModel.applyFilter.set { lifetime, item ->
      val rdTask = RdTask<List<FilterHighlighterModelBase>>()
      ReadAction.nonBlocking {
        val result = runCatching {
          calculateItems(item.text, item.filterKind).mapNotNull {
            createModel(it, idCounter++)
          }
        }
        rdTask.set(result.getOrLogException(LOG) ?: emptyList())
      }.expireWhen { serviceLifetime.isNotAlive }
        .withDocumentsCommitted(session.project)
        .submit(AppExecutorUtil.getAppExecutorService())
      rdTask
    }
  }

  private fun calculateItems(text: String, filterKind: FilterKind): List<Filter.ResultItem> {
    val document = DocumentImpl(text, true)
    document.setReadOnly(true)
    val filter = createFilter(filterKind)
    val result = mutableListOf<Filter.ResultItem>()
    for (i in 0 until document.lineCount) {
      val lineStart = document.getLineStartOffset(i)
      val lineText = EditorHyperlinkSupport.getLineText(document, i, true)
      // The second argument is the document-wide offset where this line ends, so result offsets
      // are relative to the whole text: a line starting at 10 whose text with line end is 7
      // characters passes 17.
      val lineResult = filter.applyFilter(lineText, lineStart + lineText.length)
      if (lineResult != null) {
        result.addAll(lineResult.resultItems)
      }
    }
    if (!filter.shouldRunHeavy()) return result
    filter.applyHeavyFilter(document, 0, 0) { heavyFilterResult ->
      result.addAll(heavyFilterResult.resultItems)
    }
    return result
  }

  private fun createFilter(filterKind: FilterKind): CompositeFilter {
    val project = session.project
    // All enables both the stack-trace and console groups, and each other kind enables at most one
    // of them.
    val needStackTrace: Boolean = filterKind == FilterKind.StackTrace || filterKind == FilterKind.All
    val stackTraceFilters =
      if (needStackTrace) AnalyzeStacktraceUtil.EP_NAME.getExtensions(project) else emptyList()
    val needConsoleFilter: Boolean = filterKind == FilterKind.Console || filterKind == FilterKind.All
    val consoleFilters = if (needConsoleFilter) {
      ConsoleFilterProvider.FILTER_PROVIDERS.extensionList.flatMap {
        it.getDefaultFilters(project).toList()
      }
    }
    else emptyList()

    return CompositeFilter(project, stackTraceFilters + consoleFilters)
  }

  private fun createModel(resultItem: Filter.ResultItem, id: Long): FilterHighlighterModelBase? {
    val scheme = EditorColorsManager.getInstance().globalScheme
    // Followed-hyperlink attributes take precedence; otherwise the key is recovered from the raw
    // highlight attributes, which may give null.
    val textAttrKey: TextAttributesKey? = if (resultItem.followedHyperlinkAttributes != null) {
      CodeInsightColors.FOLLOWED_HYPERLINK_ATTRIBUTES
    }
    else {
      tryRecoverKey(scheme, resultItem.highlightAttributes)
    }
    val hyperlinkInfo = resultItem.hyperlinkInfo
    // A plain highlight has no fallback colour, so an item without a recoverable key is dropped
    // with a warning.
    if (hyperlinkInfo == null) {
      if (textAttrKey == null) {
        LOG.warn("Cannot determine TextAttributesKey for ${resultItem.highlightAttributes}")
        return null
      }
      val properties = BackendHighlighterRegistrationsHost.createDefaultProperties(textAttrKey)
      return FilterHighlighterModel(
        textAttrKey.toModel(), id, properties, resultItem.highlightStartOffset, resultItem.highlightEndOffset
      )
    }
    val inNavigation = hyperlinkInfo.includeInOccurenceNavigation()
    // Hyperlinks fall back to the default hyperlink colours when no key was found.
    val attrKey = textAttrKey ?: CodeInsightColors.HYPERLINK_ATTRIBUTES
    val protocolKey = attrKey.toModel()
    val properties = BackendHighlighterRegistrationsHost.createDefaultProperties(attrKey)
    return FilterHyperlinkModel(
      inNavigation, protocolKey, id, properties, resultItem.highlightStartOffset, resultItem.highlightEndOffset
    )
  }

  companion object {
    private val LOG = logger<BackendConsoleFilterHost>()
  }
}
