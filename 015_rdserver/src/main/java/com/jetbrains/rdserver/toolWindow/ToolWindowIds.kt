package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.wm.ToolWindowEP
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelExtractor

/** Ids of the backend's own tool windows that the clients show as mirrors or not at all. */
const val rdJdkToolWindowId: String = "RdJdk"
const val rdBuildToolWindowId: String = "RdBuild"
const val rdTerminalToolWindowId: String = "RdTerminal"
const val rdDebugToolWindowId: String = "RdDebug"

/** The factory of the tool window registered under [id], or null when none is. */
fun findToolWindowFactory(id: String): ToolWindowFactory? {
  val ep = ExtensionPointName.extensions<ToolWindowEP>("com.intellij.toolWindow").firstOrNull { it.id == id } ?: return null
  return ApplicationManager.getApplication().instantiate(Class.forName(ep.factoryClass)) as ToolWindowFactory
}

/** The extractor that decides the mode of tool window [id] for [session]'s client, if one does. */
fun findViewModelExtractor(id: String, session: ClientProjectSession): ToolWindowViewModelExtractor? =
  ToolWindowViewModelExtractor.EP_NAME.findFirstSafe { it.isApplicable(id, session) }
