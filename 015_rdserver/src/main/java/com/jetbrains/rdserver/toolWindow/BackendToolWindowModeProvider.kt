/*
 * Decides how a backend tool window with a given id is extracted for a client session, as a
 * ToolWindowExtractorMode. getBackendToolWindowMode tries its sources in order: a registry
 * override string, a view-model extractor, the extractor extension point, the tool window factory
 * type, and then built-in defaults by id and by whether the app session is the controller.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.ToolWindowId
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.intellij.ui.viewModel.extraction.ViewModelToolWindowFactory
import com.intellij.util.PlatformUtils
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

object BackendToolWindowModeProvider {

  /**
   * A null id is always disabled. Otherwise the first non-null source wins, so a registry entry
   * overrides every other source. The controller check then runs last, on whatever mode was
   * chosen.
   */
  fun getBackendToolWindowMode(id: String?, session: ClientProjectSession): ToolWindowExtractorMode {
    val mode = when {
      id == null -> ToolWindowExtractorMode.DISABLE
      else -> getForcedMode(id)
              ?: findViewModelExtractor(id, session)?.mode
              ?: ToolWindowExtractorEP.EP_NAME.findFirstSafe { it.id == id }?.mode
              ?: if (findToolWindowFactory(id ) is ViewModelToolWindowFactory) ToolWindowExtractorMode.PER_CLIENT
              else getDefaultMode(id, session)
    }
    // the controller never gets unsupported tool windows
    if (session.isController && mode.isUnsupported()) return ToolWindowExtractorMode.DISABLE
    return mode
  }

  /**
   * The fixed ids are checked before the controller branch, so they get the same mode in every
   * session. Any other id defaults to PROJECTOR_STEALING for controller app sessions and to
   * UNSUPPORTED for the rest.
   */
  private fun getDefaultMode(id: String, session: ClientProjectSession) = when {
    id == rdJdkToolWindowId -> ToolWindowExtractorMode.MIRROR
    id == rdBuildToolWindowId -> ToolWindowExtractorMode.MIRROR
    id == BuildContent.ToolWindowId -> ToolWindowExtractorMode.MIRROR
    id == rdTerminalToolWindowId -> ToolWindowExtractorMode.MIRROR
    id == BackendStartupControlHost.toolWindowId -> ToolWindowExtractorMode.FALLBACK
    id == rdDebugToolWindowId -> ToolWindowExtractorMode.DISABLE
    session.appSession.isController -> when {
      id == ToolWindowId.DEBUG -> {
        if (Registry.`is`(DebuggerInitializer.RD_BACKEND_DEBUGGER_FORCE_MIRROR)) ToolWindowExtractorMode.PROJECTOR_INSTANCING else ToolWindowExtractorMode.PER_CLIENT
      }
      id == ToolWindowId.RUN -> when {
        // With split run off, RUN is mirrored. With it on, RUN is stolen when the Lux debugger is
        // used, and falls back otherwise.
        !Registry.`is`(BackendDebuggerHost.RD_BACKEND_SPLIT_RUN) -> ToolWindowExtractorMode.MIRROR
        BackendDebuggerHost.useLuxDebugger(session.appSession) -> ToolWindowExtractorMode.PROJECTOR_STEALING
        else -> ToolWindowExtractorMode.FALLBACK
      }
      else -> ToolWindowExtractorMode.PROJECTOR_STEALING
    }
    else ->
      when {
        (id == ToolWindowId.RUN && Registry.`is`(BackendDebuggerHost.RD_BACKEND_SPLIT_RUN)) -> ToolWindowExtractorMode.MIRROR
        id == ToolWindowId.VCS -> ToolWindowExtractorMode.MIRROR
        id == ToolWindowId.SERVICES -> ToolWindowExtractorMode.PER_CLIENT
        else -> ToolWindowExtractorMode.UNSUPPORTED
      }
  }

  fun isSafeToolWindow(id: String) = id == "Dependencies"  || id == "Scala REPL"

  /**
   * Example: for config "Run=MIRROR;Debug=BOGUS" and id "Debug", valueOf throws, a warning is
   * logged and the scan goes on. The result is null unless a later entry for "Debug" holds a valid
   * mode.
   */
  private fun getForcedMode(id: String): ToolWindowExtractorMode? {
    @Suppress("PrivatePropertyName", "UnstableApiUsage") val RD_EXTRACT_TOOL_WINDOWS = "rd.extract.tool.windows"
    val config = Registry.stringValue(RD_EXTRACT_TOOL_WINDOWS)
    if (config.isEmpty()) return null

    // entries look like "<tool window id>=<mode>", separated by ';'
    val items = config.split(';')
    for (item in items) {
      // The limit of 2 splits only at the first '=', and entries with no '=' are skipped.
      val p = item.split('=', limit = 2)
      if (p.size != 2) continue
      if (id != p[0].trim()) continue
      try {
        return ToolWindowExtractorMode.valueOf(p[1].trim())
      }
      catch (e: IllegalArgumentException) {
        Logger.getInstance(BackendToolWindowModeProvider::class.java).warn(e)
      }
    }
    return null
  }

  fun getSupportedToolWindowsList(): String {
    // CLion and AppCode get the debugger-only description.
    return if (PlatformUtils.isCLion() || PlatformUtils.isAppCode()) {
      SplitBackendBundle.message("enable.client.tool.windows.description.debugger.only")
    } else
    return SplitBackendBundle.message("enable.client.tool.windows.description")
  }
}
