// Stand-in host: how the host calls an extension of each of its extension points, for `ext <point> <class>` in a
// project session. One entry per point; a point without an entry has its extension created and nothing more.
package com.intellij.idea

import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupActivity
import kotlinx.coroutines.runBlocking
import java.io.PrintStream

object ExtensionCalls {
  val calls: Map<String, (extension: Any, session: ProjectSession, out: PrintStream) -> Unit> = mapOf(
    "com.intellij.postStartupActivity" to ::startupActivity,
    "com.intellij.backgroundPostStartupActivity" to ::startupActivity,
    "cidr.debugger.natvisFileProvider" to CidrExtensionCalls::natvisFiles,
    "cidr.lang.clangdBridge" to CidrExtensionCalls::clangdBridge,
    "com.intellij.platform.rpc.backend.remoteApi" to SplitExtensionCalls::remoteApi,
    "com.intellij.rdclient.solutionExtListener" to SplitExtensionCalls::solutionExtListener,
  )

  private fun startupActivity(extension: Any, session: ProjectSession, out: PrintStream) {
    when (extension) {
      is ProjectActivity -> runBlocking { extension.execute(session.project) }
      is StartupActivity -> extension.runActivity(session.project)
    }
    out.println("ran start-up activity ${extension.javaClass.name}")
  }
}
