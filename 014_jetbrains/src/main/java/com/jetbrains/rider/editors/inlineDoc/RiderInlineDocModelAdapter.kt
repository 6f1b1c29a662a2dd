/*
 * Keeps the rendered inline documentation of one document's editors in line with highlighter
 * changes by turning each highlighter add or remove into a signal on a shared flow. A coroutine
 * started in makeFlowing collects that flow and runs one update pass per signal. Each pass
 * computes the items to render for every editor of the document in a read action, decides whether
 * they must be reapplied collapsed, and applies them on the EDT only if the document has not
 * changed since. A per-editor user-data flag records whether items were already applied once, so
 * only the first application forces collapsing.
 */
package com.jetbrains.rider.editors.inlineDoc

import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx
import com.intellij.codeInsight.documentation.render.DocRenderItemManager
import com.intellij.codeInsight.documentation.render.DocRenderManager
import com.intellij.codeInsight.documentation.render.DocRenderPassFactory
import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.RangeHighlighterEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.userData
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.coroutineScope
import com.jetbrains.rdclient.client.getFrontendProjectSession
import com.jetbrains.rdclient.daemon.FrontendMarkupAdapterListener
import com.jetbrains.rdclient.editors.FrontendTextControlHost
import com.jetbrains.rdclient.editors.getPsiFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RiderInlineDocModelAdapter(
  val lifetime: Lifetime,
  val document: Document,
  val project: Project,
) : FrontendMarkupAdapterListener {
  /**
   * With replay 1 and DROP_OLDEST, tryEmit never has to suspend and so always returns true, which
   * the check calls rely on. A collector that starts after an emission still receives the latest
   * signal.
   */
  private val myInlineDocAlarmFlow = MutableSharedFlow<Unit>(
    replay = 1,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )

  private val myIsFirstTimeApplication: Key<Boolean> = Key.create("rider.inline.docs.is.first.time")
  /**
   * Stored in the editor's user data; null means no pass has applied items to that editor yet, and
   * it is treated the same as true.
   */
  private var Editor.isFirstTimeApplication: Boolean? by userData(myIsFirstTimeApplication)

  companion object {
    @JvmStatic
    fun makeFlowing(lifetime: Lifetime, editor: EditorImpl): RiderInlineDocModelAdapter {
      val riderInlineDocModelAdapter = RiderInlineDocModelAdapter(lifetime, editor.document, editor.project!!)
      // collectLatest cancels a pass that is still running when a new signal arrives, so only the
      // newest state is fully applied.
      lifetime.coroutineScope.launch(Dispatchers.Default) {
        // every alarm triggers a new update run
        riderInlineDocModelAdapter.myInlineDocAlarmFlow.collectLatest {
          riderInlineDocModelAdapter.updateInlineDocTaskRun()
        }
      }
      return riderInlineDocModelAdapter
    }
  }

  /**
   * Editors whose read action yields null are skipped, and the loop continues with the next
   * editor.
   */
  private suspend fun updateInlineDocTaskRun() {
    val foundInlineDocsForCurrentDocument = FrontendTextControlHost.getInstance(getFrontendProjectSession(project).appSession).editors.filter { it.document == document }

    for (editor in foundInlineDocsForCurrentDocument) {
      val r = readAction {
        val psiFile = editor.getPsiFile() ?: return@readAction null
        var cachedDocumentHighlighters = document.inlineDocHighlighters
        // An empty cache is refilled from the document. If it is still empty, another signal is
        // emitted so a later pass tries again, and this editor is skipped.
        if (cachedDocumentHighlighters.isNullOrEmpty()) {
          // perform lazy stamping
          cachedDocumentHighlighters = document.recalcStampedInlineDocHighlighters(project)
          if (cachedDocumentHighlighters.isEmpty()) {
            check(myInlineDocAlarmFlow.tryEmit(Unit))
            return@readAction null
          }
          document.inlineDocHighlighters = cachedDocumentHighlighters
        }
        ClientId.withExplicitClientId(ClientEditorManager.getClientId(editor)) {
          val items = DocRenderPassFactory.calculateItemsToRender(editor, psiFile)

          if (items.isEmpty) return@withExplicitClientId null

          // before the inline docs were applied, we have to make sure that we may apply them
          for (item in items) {
            // Any item ending at or past the document length aborts this editor's pass.
            if (item.textRange.endOffset >= document.textLength) {
              LOG.warn("Items have length that are too long for the document, stopping the current request!")
              return@withExplicitClientId null
            }
          }

          val isDocRenderActiveInEditor = DocRenderManager.isDocRenderingEnabled(editor)

          val appliedItemsSnapshot = DocRenderItemManager.getInstance().getItems(editor)?.toList() ?: listOf()
          // Items without a fold region count as not collapsed here. They also fail the check
          // below, so areAllItemsCollapsed is true only when every item has a collapsed region, or
          // when there are no items at all.
          val areThereNonCollapsedItems = appliedItemsSnapshot.any { it.foldRegion?.isExpanded != false }
          val areAllItemsCollapsed = appliedItemsSnapshot.all { it.foldRegion?.isExpanded == false }

          val isFirstBackendVisit = editor.isFirstTimeApplication != false
          val shouldAllItemsBeCollapsedNow = isFirstBackendVisit && isDocRenderActiveInEditor

          // drop the applied items so that they are applied collapsed again
          if (shouldAllItemsBeCollapsedNow && areThereNonCollapsedItems) {
            // Removing the items lets the later apply recreate them all as collapsed regions.
            DocRenderItemManager.getInstance().removeAllItems(editor)
          }

          // check whether the texts are different only if the frontend has only collapsed items
          // and the backend does not want to collapse them
          val areAnyTextsUpdated = if (areAllItemsCollapsed && !shouldAllItemsBeCollapsedNow) {
            // basically coercing items from the frontend against the items from the backend
            val itemsInFrontend = appliedItemsSnapshot.sortedBy { it.highlighter.startOffset }.map { it.textToRender }
            // Both lists are sorted by start offset so that items pair up by position. For
            // example, frontend texts ["a","b"] against backend ["a","c"] differ at the second
            // pair, which gives true.
            val itemsInBackend = items.sortedBy { it.textRange.startOffset }.map { it.textToRender }
            // An empty frontend snapshot against a non-empty backend list lands here, is logged,
            // and yields false.
            if (itemsInFrontend.size != itemsInBackend.size) {
              LOG.warn("Cannot coerce collapsed items from backend with collapsed items from frontend!")
              false
            }
            else {
              itemsInFrontend.zip(itemsInBackend).any { (first, second) -> first != second }  // any means it found textual difference
            }
          }
          else {
            false
          }

          // reapply if the backend wants all items collapsed now
          // or if at least one item has a just changed text
          val reapplyItemsToRender = shouldAllItemsBeCollapsedNow || areAnyTextsUpdated

          // The modification stamp is captured inside the read action so that the EDT step can
          // detect edits made in between.
          ItemsToRenderResult(items, psiFile, reapplyItemsToRender, document.modificationStamp)
        }
      } ?: continue

      withContext(Dispatchers.EDT) {
        // If the document was edited after the read action, the items are dropped without being
        // applied. The first-time flag stays unchanged, so the next pass still collapses.
        if (document.modificationStamp != r.stamp) return@withContext
        writeIntentReadAction {
          DocRenderPassFactory.applyItemsToRender(editor, r.psiFile.project, r.items, r.collapseNewRegions)
        }
        // Restarting the daemon for the file makes highlighting run again on the updated
        // rendering.
        DaemonCodeAnalyzerEx.getInstanceEx(project).restart(r.psiFile)
        editor.isFirstTimeApplication = false
      }
    }
  }

  override fun afterAdded(highlighter: RangeHighlighterEx) {
    check(myInlineDocAlarmFlow.tryEmit(Unit))
  }

  fun afterRemoved(highlighter: RangeHighlighterEx) {
    // Marks the removed highlighter's inline doc info as dirty before the next pass is scheduled.
    highlighter.getInlineDocInfo()?.isDirty = true
    check(myInlineDocAlarmFlow.tryEmit(Unit))
  }

  /**
   * Carries the read-action result to the EDT step. collapseNewRegions is the reapply decision,
   * and stamp is the document version the items were computed for.
   */
  private data class ItemsToRenderResult(
    val items: DocRenderPassFactory.Items,
    val psiFile: PsiFile,
    val collapseNewRegions: Boolean,
    val stamp: Long
  )
}
