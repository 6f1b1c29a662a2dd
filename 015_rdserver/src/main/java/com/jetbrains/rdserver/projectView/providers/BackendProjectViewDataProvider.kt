/*
 * Publishes project-view selection data for a client session into a backend action data context.
 * dataSnapshot reads the session and selection from the snapshot and registers an IDE view,
 * clipboard and delete providers, and lazily computed selection values. Each lazy value re-reads
 * the selection, keeps only ProjectViewNode entries and, where needed, resolves them to PSI file
 * system items through findPsiFileSystemItem. Clipboard and delete providers are only published
 * when the client has file write access.
 */
package com.jetbrains.rdserver.projectView.providers

import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.ide.projectView.impl.ModuleGroup
import com.intellij.ide.projectView.impl.moduleContext
import com.intellij.ide.projectView.impl.moduleContexts
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleGrouper
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.util.PsiUtilCore
import com.intellij.ide.CopyPasteDelegator
import com.jetbrains.rdserver.actions.BackendActionDataProvider
import com.jetbrains.rdserver.actions.BackendDataKeys
import com.jetbrains.rdserver.actions.timestamps.BackendProjectViewSelection
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.projectView.BackendIdeView
import javax.swing.JPanel

class BackendProjectViewDataProvider : BackendActionDataProvider {
  override fun dataSnapshot(sink: DataSink, snapshot: DataSnapshot) {
    // If either the session or the selection is missing, nothing is added to the sink.
    val session = snapshot[BackendDataKeys.PROJECT_SESSION] ?: return
    val selection = snapshot[BackendDataKeys.PROJECT_VIEW_SELECTION] ?: return
    val project = session.project
    val component = JPanel()
    val copyPasteDelegator = object : CopyPasteDelegator(project, component) {
      // The DataContext argument is ignored; the elements come from the captured selection, or an
      // empty array when no node resolves to a file system item.
      override fun getSelectedElements(dataContext: DataContext): Array<PsiFileSystemItem> =
        dataSnapshotPsiItems(selection, session, this@BackendProjectViewDataProvider)?.toTypedArray() ?: emptyArray()
    }

    sink[LangDataKeys.IDE_VIEW] = BackendIdeView { dataSnapshotPsiItems(selection, session, this) }
    // Each provider is null when the client lacks file write access, so even copy is unavailable
    // to read-only clients.
    sink[PlatformDataKeys.COPY_PROVIDER] = withCheckingPermissions(session) { copyPasteDelegator.copyProvider }
    sink[PlatformDataKeys.CUT_PROVIDER] = withCheckingPermissions(session) { copyPasteDelegator.cutProvider }
    sink[PlatformDataKeys.PASTE_PROVIDER] = withCheckingPermissions(session) { copyPasteDelegator.pasteProvider }
    sink[PlatformDataKeys.DELETE_ELEMENT_PROVIDER] = withCheckingPermissions(session) { BackendProjectViewDeleteElementProvider }
    // The lambda only runs when the key is requested, and it yields null for a selection without
    // ProjectViewNode entries.
    sink.lazy(CommonDataKeys.NAVIGATABLE_ARRAY) { dataSnapshotNodes(selection, session)?.toTypedArray() }
    sink.lazy(PlatformDataKeys.VIRTUAL_FILE_ARRAY) {  dataSnapshotPsiItems(selection, session, this)?.map { it.virtualFile }?.toTypedArray() }
    sink.lazy(CommonDataKeys.VIRTUAL_FILE) {  dataSnapshotPsiItems(selection, session, this)?.firstOrNull()?.virtualFile }
    sink.lazy(LangDataKeys.PSI_ELEMENT_ARRAY) { dataSnapshotNodes(selection, session)?.mapNotNull { it.value as? PsiElement }?.toTypedArray() }
    // Takes the first node whose value is a PsiElement, skipping nodes with non-PSI values.
    sink.lazy(LangDataKeys.PSI_ELEMENT) { dataSnapshotNodes(selection, session)?.firstNotNullOfOrNull { it.value as? PsiElement } }
    // A selected directory wins; otherwise the directory containing the first selected file.
    sink.lazy(LangDataKeys.PASTE_TARGET_PSI_ELEMENT) {
      dataSnapshotPsiItems(selection, session, this)?.filterIsInstance<PsiDirectory>()?.firstOrNull()
        ?: dataSnapshotPsiItems(selection, session, this)?.firstNotNullOfOrNull { (it as? PsiFile)?.containingDirectory }
    }
    // A module is reported only if every item that has a module shares one. Files in modules A and
    // A give A; A and B give null. Items without a module are dropped first.
    sink.lazy(PlatformCoreDataKeys.MODULE) { dataSnapshotPsiItems(selection, session, this)?.mapNotNull { ModuleUtilCore.findModuleForPsiElement(it) }?.distinct()?.singleOrNull() }
    sink.lazyNull(LangDataKeys.MODULE_CONTEXT)
    // A module context is only computed when exactly one node is selected.
    sink.lazy(LangDataKeys.MODULE_CONTEXT) { dataSnapshotNodes(selection, session)?.singleOrNull()?.let { moduleContext(session.project, it.value) } }
    sink.lazy(LangDataKeys.MODULE_CONTEXT_ARRAY) { moduleContextArray(session, selection) }
    sink.lazy(ModuleGroup.ARRAY_DATA_KEY) {
      // Lists one ModuleGroup per project module, keyed by its module file path, independent of
      // the selection.
      ModuleGrouper.instanceFor(session.project).getAllModules().map { ModuleGroup(listOf(it.moduleFilePath)) }.toTypedArray()
    }
  }

  /**
   * The getter is not evaluated at all when write access is missing.
   */
  private fun <T> withCheckingPermissions(session: ClientProjectSession, getter: () -> T?): T? {
    val permissionManager = ClientPermissionManager.getInstance(session)
    return if (!permissionManager.hasFileWriteAccess()) null else getter()
  }

  /**
   * Resolution order: the value itself if it is a file system item, otherwise the containing file
   * of other PSI, otherwise the node's virtual file looked up through PsiUtilCore.
   */
  private fun findPsiFileSystemItem(it: AbstractTreeNode<*>): PsiFileSystemItem? {
    return when (val value = it.value) {
      is PsiFileSystemItem -> value
      is PsiElement -> value.containingFile as? PsiFileSystemItem
      else -> when(it) {
        is ProjectViewNode<*> -> it.virtualFile?.let { file -> PsiUtilCore.findFileSystemItem(it.project, file) }
        else -> null
      }
    }
  }

  /**
   * Returns null instead of an empty list, so callers' safe-call chains also produce null for an
   * empty selection.
   */
  private fun dataSnapshotNodes(selection: BackendProjectViewSelection, session: ClientProjectSession) =
    selection.getNodes(session).filterIsInstance<ProjectViewNode<*>>().takeIf { it.isNotEmpty() }

  /**
   * Nodes that resolve to no file system item are dropped, and null is returned when none remain.
   */
  private fun dataSnapshotPsiItems(selection: BackendProjectViewSelection, session: ClientProjectSession, it: BackendProjectViewDataProvider) =
    dataSnapshotNodes(selection, session)?.mapNotNull { node -> it.findPsiFileSystemItem(node) }?.takeIf { it.isNotEmpty() }

  private fun moduleContextArray(session: ClientProjectSession, selection: BackendProjectViewSelection): Array<Module> {
    // Passes the non-null values of the selected nodes to moduleContexts, or an empty array when
    // no nodes are selected.
    return moduleContexts(session.project, dataSnapshotNodes(selection, session)?.mapNotNull { it.value }?.toTypedArray() ?: emptyArray()).toTypedArray()
  }
}
