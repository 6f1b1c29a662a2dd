// Stand-in host: how the host calls an extension of each of its extension points, for `ext <point> <class>` in a
// project session. One entry per point; a point without an entry has its extension created and nothing more.
package com.intellij.idea

import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.psi.PsiManager
import com.intellij.openapi.startup.StartupActivity
import kotlinx.coroutines.runBlocking
import java.io.PrintStream

object ExtensionCalls {
  val calls: Map<String, (extension: Any, session: ProjectSession, out: PrintStream) -> Unit> = mapOf(
    "com.intellij.postStartupActivity" to ::startupActivity,
    "com.intellij.backgroundPostStartupActivity" to ::startupActivity,
    "cidr.debugger.natvisFileProvider" to CidrExtensionCalls::natvisFiles,
    "cidr.lang.clangdBridge" to CidrExtensionCalls::clangdBridge,
    "com.intellij.runLineMarkerContributor" to ::runLineMarkers,
  )

  /** The Run gutter icons of the open files: asked of the file, then of each of its elements, as the editor does. */
  private fun runLineMarkers(extension: Any, session: ProjectSession, out: PrintStream) {
    val contributor = extension as RunLineMarkerContributor
    for (virtualFile in FileEditorManager.getInstance(session.project).openFiles) {
      val file = PsiManager.getInstance(session.project).findFile(virtualFile) ?: continue
      val markers = (listOf(file) + file.children).mapNotNull { element ->
        contributor.getInfo(element)?.let { if (element === file) "the file" else "'${element.text}' at offset ${element.textOffset}" }
      }
      out.println("${file.name}: Run markers: ${markers.ifEmpty { listOf("none") }.joinToString()}")
    }
  }

  private fun startupActivity(extension: Any, session: ProjectSession, out: PrintStream) {
    when (extension) {
      is ProjectActivity -> runBlocking { extension.execute(session.project) }
      is StartupActivity -> extension.runActivity(session.project)
    }
    out.println("ran start-up activity ${extension.javaClass.name}")
  }
}
