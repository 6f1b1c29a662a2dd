// Stand-in host: how the host calls an extension of each of its extension points, for `ext <point> <class>` in a
// project session. One entry per point; a point without an entry has its extension created and nothing more.
package com.intellij.idea

import com.intellij.execution.lineMarker.RunLineMarkerContributor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFileHandler
import com.intellij.openapi.startup.StartupActivity
import kotlinx.coroutines.runBlocking
import java.io.PrintStream

object ExtensionCalls {
  val calls: Map<String, (extension: Any, session: ProjectSession, out: PrintStream) -> Unit> = mapOf(
    "com.intellij.postStartupActivity" to ::startupActivity,
    "com.intellij.backgroundPostStartupActivity" to ::startupActivity,
    "com.intellij.statistics.counterUsagesCollector" to ::usagesCollector,
    "com.intellij.programRunner" to ::programRunner,
    "cidr.debugger.natvisFileProvider" to CidrExtensionCalls::natvisFiles,
    "cidr.lang.clangdBridge" to CidrExtensionCalls::clangdBridge,
    "com.intellij.platform.rpc.backend.remoteApi" to SplitExtensionCalls::remoteApi,
    "com.intellij.rdserver.solutionExtListener" to SplitExtensionCalls::backendSolutionExtListener,
    "cidr.lang.projectWizardFilesFormatter" to CidrExtensionCalls::projectWizardFiles,
    "com.intellij.runLineMarkerContributor" to ::runLineMarkers,
    "com.intellij.moveFileHandler" to ::moveFile,
  )

  /**
   * The move refactoring of the file open in the editor, with the handler's calls around the move: the destination
   * folders are offered in a popup, and the file moves on disk into the one chosen.
   */
  private fun moveFile(extension: Any, session: ProjectSession, out: PrintStream) {
    val handler = extension as MoveFileHandler
    val project = session.project
    val virtualFile = FileEditorManager.getInstance(project).openFiles.firstOrNull() ?: return out.println("No file is open")
    val file = PsiManager.getInstance(project).findFile(virtualFile) ?: return out.println("${virtualFile.name} cannot be read")
    if (!handler.canProcessElement(file)) return out.println("${handler.javaClass.name} does not move ${file.name}")
    val descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor().withTitle("Move ${file.name} to")
    FileChooser.chooseFile(descriptor, project, null) { folder ->
      val destination = PsiManager.getInstance(project).findDirectory(folder)!!
      val oldToNew = HashMap<PsiElement, PsiElement>()
      handler.prepareMovedFile(file, destination, oldToNew)
      val usages = handler.findUsages(file, destination, false, false)
      val target = java.nio.file.Files.move(virtualFile.toNioPath(), folder.toNioPath().resolve(virtualFile.name))
      val moved = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(target)!!)!!
      oldToNew[file] = moved
      handler.retargetUsages(usages, oldToNew)
      handler.updateMovedFile(moved)
      out.println("moved ${file.name} to ${folder.path}")
    }
    HostPopups.report(out)
  }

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

  /** The host reads the collector's group: its id, version and events; then the events logged so far in this run. */
  private fun usagesCollector(extension: Any, session: ProjectSession, out: PrintStream) {
    val bean = extension as com.intellij.internal.statistic.service.fus.collectors.CounterUsageCollectorEP
    val collector = session.project.let { ApplicationManagerHolder.instantiate(bean.implementationClass) }
      as com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
    val group = collector.getGroup() ?: return out.println("collector ${bean.implementationClass}: no group")
    out.println("collector ${bean.implementationClass}: group ${group.id} v${group.version}, events ${group.events}")
    com.intellij.internal.statistic.eventLog.StatisticsEventLog.events.filter { it.group == group.id }
      .forEach { out.println("  logged ${it.id} ${it.data}") }
  }

  /** The host asks the runner whether it runs the project's selected configuration with Run and with Debug. */
  private fun programRunner(extension: Any, session: ProjectSession, out: PrintStream) {
    val runner = extension as com.intellij.execution.runners.ProgramRunner<*>
    val selected = com.intellij.execution.RunManager.getInstance(session.project).selectedConfiguration?.configuration
    if (selected == null) return out.println("runner ${runner.runnerId}: the project has no run configuration")
    for (executor in listOf("Run", "Debug")) out.println("runner ${runner.runnerId}: canRun($executor, '${selected.name}') = ${runner.canRun(executor, selected)}")
  }

  private object ApplicationManagerHolder {
    fun instantiate(className: String): Any =
      com.intellij.openapi.application.ApplicationManager.getApplication().instantiate(Class.forName(className))
  }

  private fun startupActivity(extension: Any, session: ProjectSession, out: PrintStream) {
    when (extension) {
      is ProjectActivity -> runBlocking { extension.execute(session.project) }
      is StartupActivity -> extension.runActivity(session.project)
    }
    out.println("ran start-up activity ${extension.javaClass.name}")
  }
}
