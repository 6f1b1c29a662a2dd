/*
 * Fixes the backend search key to "Type". The factory builds one contributor each time Search
 * Everywhere opens, from the triggering event's project.
 */
package com.jetbrains.rdclient.gotoType

import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributor
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributorFactory
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.GotoKey

/** The types the backend finds, in Search Everywhere. */
class ProtocolGotoTypeContributor(project: Project) : ProtocolSearchEverywhereContributor(project) {
  override val gotoKey: GotoKey = GotoKey("Type")

  class Factory : SearchEverywhereContributorFactory<ProtocolNavigationItem> {
    // Throws when the event carries no project, so no contributor is made.
    override fun createContributor(initEvent: AnActionEvent): SearchEverywhereContributor<ProtocolNavigationItem> =
      ProtocolGotoTypeContributor(initEvent.getData(CommonDataKeys.PROJECT) ?: throw IllegalStateException("No project to search"))
  }
}
