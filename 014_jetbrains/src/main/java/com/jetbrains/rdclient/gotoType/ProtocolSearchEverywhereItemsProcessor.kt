/*
 * Holds the fetch and selection logic shared by protocol Search Everywhere contributors. A fetch
 * needs a popup already registered in the project's user data for the current client, because the
 * goto session is looked up from that popup. Matching short names come back synchronously and are
 * expanded into results, then ordered by match score. Each result becomes a navigation item
 * weighted by that score. Selecting an item sends its data back through the popup's signal.
 */
package com.jetbrains.rdclient.gotoType

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.actions.SearchEverywhereAction
import com.intellij.ide.actions.searcheverywhere.FoundItemDescriptor
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereToggleAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.util.Processor
import com.jetbrains.rd.ide.model.GotoKey
import org.jetbrains.annotations.ApiStatus

// the purpose of this class is to provide a common implementation of item processing logic in extensions of [ProtocolSearchEverywhereContributor]
@ApiStatus.Internal
class ProtocolSearchEverywhereItemsProcessor(
  val logger: Logger,
  val project: Project,
  val gotoKeyProvider: () -> GotoKey,
  val shouldAccessVfsWhenPresentingItemsPredicate: () -> Boolean,
  val everywhereActionFetcher: () -> SearchEverywhereToggleAction?
) {
  fun fetchWeightedElements(
    pattern: String,
    progressIndicator: ProgressIndicator,
    consumer: Processor<in FoundItemDescriptor<ProtocolNavigationItem>>
  ) {
    if (progressIndicator.isCanceled) {
      logger.info("Progress is canceled. Aborting protocol search")
      return
    }

    val host = GotoHost.getInstance(project)
    // The popup registry is keyed by the current client. If it is missing, a fetch fails with
    // IllegalStateException instead of returning nothing.
    val state = project.getUserData(SearchEverywhereAction.SEARCH_EVERYWHERE_POPUP)
                  ?.get(ClientId.current)
                ?: error("Protocol SE Contributor requires a popup for lifetime")

    val session = host.getSessionForPopup(state, gotoKeyProvider())
    val names = session.getItemsSync(pattern, everywhereActionFetcher()?.isEverywhere, progressIndicator)
    val gotoResults = buildList {
      // A single short name can expand to several results, and all of them are kept.
      names.forEach { addAll(session.getItemByShortName(it)) }
    }.let {
      if (it.size > 1) {
        // Ascending by matchScore. Lists of zero or one element are left as they are.
        it.sortedBy { result -> result.searchItemData.matchScore }
      } else {
        it
      }
    }

    gotoResults.forEach {
      // Checked for each item, so cancellation can stop partway through. Items already handed to
      // the consumer stay delivered.
      progressIndicator.checkCanceled()

      val navigatableItem = ProtocolSearchEverywhereContributor.createNavigationItem(
        project,
        shouldAccessVfsWhenPresentingItemsPredicate(),
        pattern,
        it,
        session
      )
      consumer.process(FoundItemDescriptor(navigatableItem, it.searchItemData.matchScore))
    }
  }

  fun processSelectedItem(selected: ProtocolNavigationItem): Boolean {
    // Firing is deferred to a later event on the application thread, so this method returns true
    // before the signal runs.
    ApplicationManager.getApplication().invokeLater {
      selected.searchPopup.itemExecutedSignal.fire(selected.searchItemData)
    }
    return true
  }
}
