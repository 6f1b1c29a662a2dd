// Stand-in host: how the host's C/C++ language and debugger cores call the extensions of its points, for `ext <point> <class>` in
// a project session (entries of ExtensionCalls).
package com.intellij.idea

import com.intellij.openapi.project.ProjectUtil
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangLanguageService
import com.jetbrains.cidr.lang.formatting.CidrProjectWizardFilesFormatter
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangdBridgeInterface
import com.jetbrains.cidr.lang.search.scopes.OCExplicitSourcesSearchScope
import com.jetbrains.cidr.cpp.execution.debugger.backend.CLionLLDBDriverConfiguration
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.execution.RunParameters
import com.jetbrains.cidr.execution.debugger.CidrLocalAttachedDebugProcess
import com.jetbrains.cidr.execution.debugger.formatters.natvis.NatvisFileProvider
import java.io.PrintStream

object CidrExtensionCalls {
  /** The clangd bridge: its modes, then clangd's diagnostics for each C/C++ source of the project, kept or suppressed. */
  fun clangdBridge(extension: Any, session: ProjectSession, out: PrintStream) {
    val bridge = extension as ClangdBridgeInterface
    val kinds = ClangLanguageService.Kind.entries.filter { bridge.isClangdKindSupported(it) }
    out.println("ext cidr.lang.clangdBridge: ${bridge.javaClass.name}: clangd-only mode ${bridge.isClangdOnlyMode()}, servers $kinds")
    val project = session.project
    for (file in OCExplicitSourcesSearchScope.getExplicitlySpecifiedProjectSourceFiles(project).filter { bridge.isSourceFile(it) }) {
      val annotation = ClangLanguageService.getInstance(project).annotate(file)
      if (annotation == null) {
        out.println("  ${file.name}: not handled by clangd")
        continue
      }
      out.println("  ${file.name} (${annotation.trustworthiness}; show errors: ${bridge.isClangdShowErrors(project, file)})")
      annotation.kept.forEach { out.println("    shown: $it") }
      annotation.suppressed.forEach { out.println("    suppressed: $it") }
    }
  }

  /** As the project wizard does once it has made a project: hands the formatter the files of the project's folder. */
  fun projectWizardFiles(extension: Any, session: ProjectSession, out: PrintStream) {
    val folder = ProjectUtil.guessProjectDir(session.project) ?: return out.println("The project has no folder")
    val files = folder.children.filter { !it.isDirectory && !it.name.startsWith(".") }
    (extension as CidrProjectWizardFilesFormatter).reformatProjectFiles(files, session.project)
    out.println("ext cidr.lang.projectWizardFilesFormatter: ${extension.javaClass.name} formats ${files.map { it.name }}")
  }

  /** As the debugger asks when it attaches with LLDB to a local process: here, this one, with the default toolchain. */
  fun natvisFiles(extension: Any, session: ProjectSession, out: PrintStream) {
    val toolchain = CPPToolchains.getInstance().defaultToolchain ?: return out.println("No toolchain is set up")
    val parameters = object : RunParameters() {
      override fun getDebuggerDriverConfiguration() = CLionLLDBDriverConfiguration(toolchain)
    }
    val process = CidrLocalAttachedDebugProcess(session.project, parameters, ProcessHandle.current().pid().toInt())
    val paths = (extension as NatvisFileProvider).getNatvisPaths(process)
    out.println("natvis files for LLDB attached with toolchain '${toolchain.name}' (${toolchain.toolSet.kind}): $paths")
  }
}
