/*
 * Reformats the files a new-project wizard generates, waiting until the backend project model
 * reports it is loaded. reformatProjectFiles splits the files into source files and other files
 * and records each source document with its modification stamp. It then runs formatAction at once,
 * or on the first change of the loaded flag. formatAction, under modal progress, refreshes code
 * style and clang-format settings in one write action, pauses, then formats in a second write
 * action. Source documents go to the backend formatter, and their new text is written back
 * asynchronously.
 */
package com.jetbrains.cidr.radler.format

import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.launchWithModalProgress
import com.intellij.openapi.rd.util.lifetime
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.codeStyle.CodeStyleSettingsManager
import com.jetbrains.cidr.lang.CidrLangBundle
import com.jetbrains.cidr.lang.formatting.CidrProjectWizardFilesFormatter
import com.jetbrains.cidr.project.CidrProjectWizardUtil
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.lang.toRdLanguageOrThrow
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rdclient.services.IdeBackend
import com.jetbrains.rdclient.util.idea.toRdTextRange
import com.jetbrains.rider.cpp.fileType.CppLanguage
import com.jetbrains.rider.model.radFormatterModel
import com.jetbrains.rider.model.radProjectModel
import com.jetbrains.rider.model.RadStringRange
import com.jetbrains.rider.projectView.solution
import kotlinx.coroutines.delay

class RadProjectWizardFormatter : CidrProjectWizardFilesFormatter() {
    override fun reformatProjectFiles(files: List<VirtualFile>, project: Project) {
        log("{ reformatProjectFiles")

        // Files that fail isSourceFile go to otherFiles; subtract yields a Set, so duplicate
        // entries collapse.
        val sourceFiles = files.filter(CidrProjectWizardFilesFormatter::isSourceFile)
        val otherFiles = files.subtract(sourceFiles.toSet())

        // Files without a document are logged and dropped; the LinkedHashMap keeps input order,
        // and a repeated path keeps its last entry.
        val sourceFilesToReformat = sourceFiles.mapNotNull {
            val document = FileDocumentManager.getInstance().getDocument(it)
            if (document == null) {
                log("Cannot format project file: document is null")
                return@mapNotNull null
            }

            // The stamp is recorded now so that formatAction can skip documents edited before
            // formatting runs.
            it.path to (document to document.modificationStamp)
        }.toMap(LinkedHashMap())

        val projectLoaded = project.solution.radProjectModel.loaded
        // Only a loaded value of true formats synchronously; null or false defers to the change
        // listener.
        if (projectLoaded.valueOrNull == true) {
            log("reformatProjectFiles sync!")
            formatAction(project, sourceFilesToReformat, otherFiles)
        }
        else projectLoaded.change.adviseOnce(project.lifetime) {
            formatAction(project, sourceFilesToReformat, otherFiles)
        }

        log("} reformatProjectFiles")
    }

    private fun formatAction(project: Project, sourceFilesToReformat: LinkedHashMap<String, Pair<Document, Long>>, otherFiles: Set<VirtualFile>) {
        project.lifetime.launchWithModalProgress(project, CidrLangBundle.message("project.wizard.format.source.files")) {
            try {
                log("{ wizard format")

                // The flag stays set for the whole formatting pass; the finally block clears it
                // even on cancellation or failure.
                CidrProjectWizardUtil.NEW_PROJECT_GENERATION_IN_PROGRESS.set(project, true)

                writeAction {
                    log("{ prepare CS settings")
                    CodeStyleSettingsManager.getInstance(project).fireCodeStyleSettingsChanged()

                    createClangFormatConfigurationIfNeed(project)
                    log("} prepare CS settings")
                }

                // Suspends for 100 ms outside any write lock, so settings preparation and
                // formatting run as separate write actions.
                delay(100)

                writeAction {
                    log("{ format files")

                    sourceFilesToReformat.forEach { (passedFilePath, documentAndModificationStamp) ->
                        val (document, modificationStamp) = documentAndModificationStamp

                        // A changed stamp means the document was edited since reformatProjectFiles
                        // ran, so it is skipped rather than overwritten.
                        if (document.modificationStamp != modificationStamp) {
                            log("Cannot format project file $passedFilePath: already changed")
                            return@forEach
                        }

                        log("- formatting $passedFilePath")
                        sendRequestToFormatSourceFile(document, passedFilePath, project)
                    }

                    reformatTextFiles(otherFiles, logger, project)

                    log("} format files")
                }
            } finally {
                CidrProjectWizardUtil.NEW_PROJECT_GENERATION_IN_PROGRESS.set(project, null)
                log("} wizard format")
            }
        }
    }

    /**
     * Sends the full text, range 0 to textLength, as C++ and returns before any result arrives. On
     * Success the whole document text is replaced inside a write action. Cancelled and Fault
     * results are only logged, leaving the document unchanged.
     */
    fun sendRequestToFormatSourceFile(document: Document, filePath: String, project: Project) {
        IdeBackend.getInstance(project)
            .solution
            .radFormatterModel
            .doFormatText
            .start(project.lifetime, RadStringRange(document.text, filePath, TextRange.create(0, document.textLength).toRdTextRange(), CppLanguage.toRdLanguageOrThrow()))
            .result
            .adviseOnce(project.lifetime) {
                when (it) {
                    is RdTaskResult.Success -> WriteAction.run<Nothing> { document.setText(it.value) }
                    is RdTaskResult.Cancelled -> log("Cannot format project file: Task cancelled")
                    is RdTaskResult.Fault -> log("Cannot format project file ${it.error.cause}")
                }
            }
    }
}
