// Stand-in for the C/C++ language backend, the other program the frontend talks to over the protocol: it answers the
// models' calls on its own thread and sends its signals back on the frontend's scheduler, as the wire would. It keeps
// the project model the frontend sends and reloads it on request (reporting the version), answers which files are in
// it, finds entry points, formats text by re-indenting lines by brace depth (four spaces a level), and takes file
// moves into its project model (the entity numbering it shares with the frontend).
package com.jetbrains.rider.protocol

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.lang.parser.OCEntryPoints
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.asRdScheduler
import com.jetbrains.rider.model.RadEntryPoint
import com.jetbrains.rider.model.RadProjectModel
import com.jetbrains.rider.model.RadResolveReferencesProgressParams
import com.jetbrains.rider.model.RadResolveReferencesWorkAmountParams
import com.jetbrains.rider.model.RadStringRange
import com.jetbrains.rider.model.radFormatterModel
import com.jetbrains.rider.model.radRefactoringModel
import com.jetbrains.rider.projectView.workspace.ProjectModelEntityIds
import com.jetbrains.rider.model.radProjectModel
import com.jetbrains.rider.model.radSymbolsModel
import java.io.File
import java.util.concurrent.Executors

class RadLanguageBackend(private val protocol: IProtocol, private val lifetime: Lifetime, private val project: Project) {
  private val executor = Executors.newSingleThreadExecutor { Thread(it, "language backend").apply { isDaemon = true } }
  private val scheduler = executor.asRdScheduler

  fun start() {
    lifetime.onTermination { executor.shutdownNow() }
    val solution = protocol.solution
    val projectModel = solution.radProjectModel
    projectModel.isInProjectModel.set(scheduler) { _, path -> path in projectModel.sourceFiles || path in projectModel.headerFiles }
    projectModel.mustReload.advise(lifetime) { scheduler.queue { reload(projectModel) } }
    solution.radFormatterModel.doFormatText.set(scheduler) { _, range -> format(range) }
    solution.radRefactoringModel.moveFile.set(scheduler) { _, info ->
      val ids = ProjectModelEntityIds.getInstance(project)
      val path = ids.pathOf(info.entityId) ?: throw IllegalArgumentException("No project model entity ${info.entityId}")
      val newPath = File(info.destinationPath, File(path).name).path
      ids.move(info.entityId, newPath)
      LOG.info("Moved project model entity ${info.entityId} from $path to $newPath")
    }
    solution.radSymbolsModel.entryPoints.set(scheduler) { _, path ->
      OCEntryPoints.find(File(path).readText()).map { RadEntryPoint(it.nameOffset, it.startOffset, it.endOffset) }
    }
    protocol.scheduler.queue { solution.isLoaded.receive(true) }
  }

  private fun reload(model: RadProjectModel) {
    val version = model.version.valueOrNull ?: return
    val sources = model.sourceFiles.keys.sorted()
    LOG.info("Reloading C++ project '${model.name.valueOrNull}' (version $version): ${sources.size} sources, ${model.headerFiles.size} headers")
    val symbols = protocol.solution.radSymbolsModel
    symbols.notifyResolveReferencesWorkAmount.start(lifetime, RadResolveReferencesWorkAmountParams(sources.size), scheduler)
    sources.forEachIndexed { index, path ->
      symbols.notifyResolveReferencesProgress.start(lifetime, RadResolveReferencesProgressParams(index + 1, path), scheduler)
    }
    protocol.scheduler.queue { model.reloaded.receive(version) }
  }

  private fun format(range: RadStringRange): String {
    val text = range.text
    val code = OCEntryPoints.blankNonCode(text)
    val result = StringBuilder()
    var depth = 0
    var offset = 0
    for (line in text.split('\n')) {
      val codeLine = code.substring(offset, offset + line.length)
      offset += line.length + 1
      val trimmed = line.trim()
      val level = if (codeLine.trimStart().startsWith("}")) depth - 1 else depth
      val indent = if (trimmed.isEmpty() || trimmed.startsWith("#")) "" else "    ".repeat(maxOf(0, level))
      result.append(indent).append(trimmed).append('\n')
      depth = maxOf(0, depth + codeLine.count { it == '{' } - codeLine.count { it == '}' })
    }
    return result.dropLast(1).toString()
  }

  private companion object {
    val LOG = Logger.getInstance(RadLanguageBackend::class.java)
  }
}
