/*
 * Supplies goto-style search results to Search Everywhere by handing fetching and selection to a
 * shared items processor. Only the subclass-specific values reach that processor, as property
 * references that are read each time they are needed. The companion turns each goto result into a
 * navigation item. It resolves the virtual file, derives renderer data from that file and the
 * item's background colour, and marks the item when its text range is empty at offset 0. The
 * renderer and the PSI data lookup work on those same items.
 */
package com.jetbrains.rdclient.gotoType

import com.intellij.ide.actions.searcheverywhere.FoundItemDescriptor
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereToggleAction
import com.intellij.ide.actions.searcheverywhere.WeightedSearchEverywhereContributor
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.usages.impl.UsagePreviewPanel
import com.intellij.util.Processor
import com.jetbrains.rd.ide.model.GotoKey
import com.jetbrains.rd.platform.colors.toColor

abstract class ProtocolSearchEverywhereContributor(val project: Project):
  WeightedSearchEverywhereContributor<ProtocolNavigationItem> {
  companion object {
    fun createNavigationItem(
      project: Project,
      shouldAccessVfsWhenPresentingItems: Boolean,
      pattern: String,
      result: GotoResult,
      session: GotoPopupSession
    ): ProtocolSENavigationItem {
      // The VFS flag is passed on so that both file resolution and render-data calculation can
      // skip file-system access when a subclass turns it off.
      val vFile = ProtocolNavigationItem.calculateVirtualFile(
        result.searchItemData,
        shouldAccessVfsWhenPresentingItems,
        project
      )



      val rendererData = ProtocolNavigationItemRendererData.calculateRenderData(
        vFile,
        shouldAccessVfsWhenPresentingItems,
        project,
        result.searchItemData.background?.toColor()
      )

      val navigatableItem = ProtocolSENavigationItem(
        project,
        session,
        result.searchPopup,
        pattern,
        result.searchItemData,
        vFile,
        rendererData
      )

      // name range adjustment is disabled when the item has no meaningful text range
      if (navigatableItem.textRange?.let { it.startOffset != it.endOffset || it.endOffset != 0 } != true) {
        // The flag is set when textRange is null or is exactly 0..0. A range of 5..5 or 0..3
        // passes the check and leaves name-range adjustment enabled.
        navigatableItem.putUserData(UsagePreviewPanel.DO_NOT_ADJUST_NAME_RANGE, true)
      }

      return navigatableItem
    }
  }

  /**
   * Bound references instead of values, so the abstract gotoKey and the overridable flag are read
   * when a search runs, after the subclass has finished initialising, and later changes to
   * everywhereAction are still seen.
   */
  private val myItemProcessor = ProtocolSearchEverywhereItemsProcessor(
    LOG,
    project,
    ::gotoKey,
    ::shouldAccessVfsWhenPresentingItems,
    ::everywhereAction
  )

  /**
   * Set from outside. While it is null, the processor passes a null everywhere-scope to the
   * session.
   */
  var everywhereAction: SearchEverywhereToggleAction? = null

  abstract val gotoKey: GotoKey

  open val shouldAccessVfsWhenPresentingItems: Boolean = true

  override fun fetchWeightedElements(
    pattern: String,
    progressIndicator: ProgressIndicator,
    consumer: Processor<in FoundItemDescriptor<ProtocolNavigationItem>>
  ) {
    myItemProcessor.fetchWeightedElements(pattern, progressIndicator, consumer)
  }

  override fun processSelectedItem(selected: ProtocolNavigationItem, modifiers: Int, searchText: String): Boolean  {
    return myItemProcessor.processSelectedItem(selected)
  }

  override fun showInFindResults(): Boolean = true
  /**
   * Uses the runtime subclass name, so each concrete contributor gets its own provider id.
   */
  override fun getSearchProviderId(): String = javaClass.simpleName

  override fun getElementsRenderer(): ProtocolSEContributorRenderer {
    return ProtocolSEContributorRenderer(project)
  }

  /**
   * Only PSI_ELEMENT requests get the item itself. Every other data key yields null.
   */
  override fun getDataForItem(element: ProtocolNavigationItem, dataId: String): ProtocolNavigationItem? {
    return if (CommonDataKeys.PSI_ELEMENT.`is`(dataId)) element else null
  }
}
