// Stand-in host: how the host calls an extension of each of its extension points, for `ext <point> <class>` in a
// project session. One entry per point; a point without an entry has its extension created and nothing more.
package com.intellij.idea

import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupActivity
import com.jetbrains.cidr.cpp.execution.debugger.backend.CLionLLDBDriverConfiguration
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.execution.RunParameters
import com.jetbrains.cidr.execution.debugger.CidrLocalAttachedDebugProcess
import com.jetbrains.cidr.execution.debugger.formatters.natvis.NatvisFileProvider
import kotlinx.coroutines.runBlocking
import java.io.PrintStream

object ExtensionCalls {
  val calls: Map<String, (extension: Any, session: ProjectSession, out: PrintStream) -> Unit> = mapOf(
    "com.intellij.postStartupActivity" to ::startupActivity,
    "com.intellij.backgroundPostStartupActivity" to ::startupActivity,
    "cidr.debugger.natvisFileProvider" to ::natvisFiles,
  )

  private fun startupActivity(extension: Any, session: ProjectSession, out: PrintStream) {
    when (extension) {
      is ProjectActivity -> runBlocking { extension.execute(session.project) }
      is StartupActivity -> extension.runActivity(session.project)
    }
    out.println("ran start-up activity ${extension.javaClass.name}")
  }

  /** As the debugger asks when it attaches with LLDB to a local process: here, this one, with the default toolchain. */
  private fun natvisFiles(extension: Any, session: ProjectSession, out: PrintStream) {
    val toolchain = CPPToolchains.getInstance().defaultToolchain ?: return out.println("No toolchain is set up")
    val parameters = object : RunParameters() {
      override fun getDebuggerDriverConfiguration() = CLionLLDBDriverConfiguration(toolchain)
    }
    val process = CidrLocalAttachedDebugProcess(session.project, parameters, ProcessHandle.current().pid().toInt())
    val paths = (extension as NatvisFileProvider).getNatvisPaths(process)
    out.println("natvis files for LLDB attached with toolchain '${toolchain.name}' (${toolchain.toolSet.kind}): $paths")
  }
}
