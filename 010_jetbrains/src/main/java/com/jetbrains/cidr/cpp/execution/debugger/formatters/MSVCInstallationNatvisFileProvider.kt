/*
 * Collects the absolute paths of natvis files from a Visual Studio installation's debugger
 * visualizers directory, but only for debug processes whose project settings enable searching in
 * VS. The MSVC toolset comes from the LLDB driver configuration's toolchain. Locally attached
 * processes without one fall back to the default toolchain or the first MSVC toolchain. Every
 * unmet condition or failed lookup returns an empty list.
 */
package com.jetbrains.cidr.cpp.execution.debugger.formatters

import com.jetbrains.cidr.cpp.execution.debugger.backend.CLionLLDBDriverConfiguration
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.cpp.toolchains.MSVC
import com.jetbrains.cidr.execution.debugger.CidrDebugProcess
import com.jetbrains.cidr.execution.debugger.CidrLocalAttachedDebugProcess
import com.jetbrains.cidr.execution.debugger.formatters.natvis.NatvisContext
import com.jetbrains.cidr.execution.debugger.formatters.natvis.NatvisFileProvider
import com.jetbrains.cidr.execution.debugger.formatters.natvis.NatvisSettings
import com.jetbrains.cidr.execution.debugger.formatters.natvis.getVisualStudioDebuggerVisualizersDir

class MSVCInstallationNatvisFileProvider : NatvisFileProvider {
  override fun getNatvisPaths(context: NatvisContext): List<String> {
    if (context is CidrDebugProcess) {
      val project = context.project
      if (NatvisSettings.getInstance(project).searchInVS) {
        val driverConfiguration = context.runParameters.debuggerDriverConfiguration
        // Only the CLion LLDB driver configuration exposes a toolchain here, so any other driver
        // yields no paths.
        if (driverConfiguration !is CLionLLDBDriverConfiguration) {
          return emptyList()
        }
        // Here takeIf leaves toolchain null unless its tool set reports MSVC, which then makes
        // msvcToolset null too.
        val toolchain = driverConfiguration.toolchain
                          .takeIf { it.toolSet.isMSVC }

        var msvcToolset: MSVC? = toolchain?.toolSet as? MSVC
        if (msvcToolset == null && context is CidrLocalAttachedDebugProcess) {

          // in case of attaching it is not obvious which toolchain was used
          // need to run LLDB using some toolchain to search for natvis files
          // so use the default toolchain or the first found MSVC toolchain
          msvcToolset = CPPToolchains.getInstance().defaultToolchain?.toolSet as? MSVC
                        ?: CPPToolchains.getInstance().getToolchains().firstNotNullOfOrNull { it.toolSet as? MSVC }
        }
        if (msvcToolset == null) {
          return emptyList()
        }
        val toolsetHome = msvcToolset.home
        // A toolset home with no resolvable visualizers directory yields an empty list instead of
        // an error.
        val installationVisualizersDir = getVisualStudioDebuggerVisualizersDir(toolsetHome) ?: return emptyList()
        return NatvisFileProvider.listNatvisFilesInDirectory(installationVisualizersDir).map { it.absolutePath }
      }
    }
    return emptyList()
  }
}
