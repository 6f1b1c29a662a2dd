/*
 * Keeps the workspace model named "SINGLE_FILE" in step with single-file run configurations. For
 * each target it resolves a toolchain and compiler, records compiler settings and the source file,
 * and collects compiler information. Every request passes through handleRequest, which waits for
 * the OC workspace to initialize, launches on the service's coroutine scope and holds a mutex, so
 * edits to the modifiable model run one at a time. Each request ends with preCommit, then a commit
 * and a roots update inside a write action. The service also edits the shared targets collection
 * of CppFileBuildTargetsService.
 */
package com.jetbrains.cidr.cpp.runfile

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.progress.ProgressIndicatorProvider
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.util.containers.MultiMap
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.cpp.toolchains.CPPToolchains
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.OCFileTypeHelpers
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import com.jetbrains.cidr.lang.workspace.OCWorkspaceInitializationUtil
import com.jetbrains.cidr.lang.workspace.compiler.CompilerInfoCache
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerResolver
import com.jetbrains.cidr.project.workspace.OCRootsSynchronizer
import com.jetbrains.cidr.toolchains.EnvironmentProblems
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Service(Service.Level.PROJECT)
internal class CppFileWorkspaceProcessor(private val project: Project, private val coroutineScope: CoroutineScope) : Disposable.Default {

    /**
     * Held for the whole request, including background progress and compiler-info collection, so
     * one request's model is committed before the next one obtains its model.
     */
    private val lock = Mutex()

    /**
     * The block does not run during the call. It is deferred until the workspace is initialized
     * and then queued behind the mutex, so callers cannot rely on the model having changed when
     * this returns.
     */
    private fun handleRequest(block: suspend CoroutineScope.() -> Unit) {
        OCWorkspaceInitializationUtil.runWhenOrIfOCWorkspaceIsInitialized(project, this) {
            coroutineScope.launch {
                lock.withLock {
                    block()
                }
            }
        }
    }

    /**
     * The target is removed from the targets collection at once, outside handleRequest. Only the
     * workspace configuration removal waits for the queued request.
     */
    fun removeConfigurations(runConfiguration: CppFileRunConfiguration) {
        val buildTarget = project.service<CppFileBuildTargetsService>().getTargetFor(runConfiguration)
        project.service<CppFileBuildTargetsService>().targets.remove(buildTarget)
        handleRequest {
            withBackgroundProgress(
                project,
                CLionRunFileBundle.message("progress.title.removing.compiler.information")
            ) {
                val model = OCWorkspace.getInstance(project).getModifiableModel("SINGLE_FILE")

                // If the model has no configuration with this id, the request ends without a
                // commit or roots update.
                val buildTargetConfiguration = model.getConfigurationById(buildTarget.id) ?: return@withBackgroundProgress
                model.removeConfiguration(buildTargetConfiguration)
                // preCommit runs outside the write lock and only commit runs inside writeAction.
                // Roots are updated from CppFileWorkspace after the commit.
                model.preCommit()
                writeAction {
                    model.commit()
                    OCRootsSynchronizer.getInstance(project).updateRoots(project.service<CppFileWorkspace>())
                }
            }
        }
    }

    /**
     * With clearModel set, the model is obtained cleared and the targets collection is emptied
     * inside the request, so this list replaces everything added before.
     */
    fun addConfigurations(configurationDataList: List<CppFileBuildTargetData>, clearModel: Boolean = false) {
        handleRequest {
            withBackgroundProgress(
                project,
                CLionRunFileBundle.message("progress.title.collecting.compiler.information")
            ) {
                val model = OCWorkspace.getInstance(project).getModifiableModel("SINGLE_FILE", clearModel)
                if (clearModel) {
                    project.service<CppFileBuildTargetsService>().targets.clear()
                }

                // Entries whose sourceFile is null or blank are dropped before any target is built
                // or registered.
                for (buildTarget in configurationDataList.filter { !it.cppFileRunConfigurationData.sourceFile.isNullOrBlank() }
                        .map { CppFileBuildTarget(it) }) {
                    project.service<CppFileBuildTargetsService>().targets.add(buildTarget)
                    val buildTargetConfiguration = buildTarget.getBuildConfiguration()
                    // A configuration with the same id is removed first, so adding a target again
                    // replaces its entry instead of duplicating it.
                    model.getConfigurationById(buildTarget.id)?.let {
                        model.removeConfiguration(it)
                    }
                    val resolveModel = model.addConfiguration(buildTarget.id, buildTargetConfiguration.name)
                    val problems = EnvironmentProblems()
                    val env: CPPEnvironment? = CPPToolchains.createCPPEnvironment(
                        project,
                        ProjectUtil.guessProjectDir(project)?.toNioPath()?.toFile(),
                        buildTargetConfiguration.toolchainName,
                        problems,
                        true,
                        null
                    )
                    // A skipped target has already been added to targets and to the model, so it
                    // stays registered with a configuration that has no compiler settings or
                    // source.
                    if (problems.problems.isNotEmpty()) continue
                    if (env == null) continue
                    if (!buildTargetConfiguration.isSupported) continue

                    val sourceFile = buildTargetConfiguration.sourceFile

                    // The language comes from the file name's extension. Names that
                    // OCFileTypeHelpers does not recognize are treated as C++.
                    val languageKind = OCFileTypeHelpers.getLanguageKind(sourceFile.name) ?: CLanguageKind.CPP
                    val compilerFile = buildTargetConfiguration.getCompilerFile(env, languageKind)
                    val compilerKind = OCCompilerResolver.resolve(project, compilerFile.toPath(), env)
                    val languageCompilerSettings = resolveModel.getLanguageCompilerSettings(languageKind)
                    languageCompilerSettings.setCompiler(compilerKind, compilerFile, File(buildTargetConfiguration.buildDirectory))
                    languageCompilerSettings.setCompilerSwitches(buildTargetConfiguration.getSwitchBuilder(compilerKind, env).build())

                    // The source path is converted through the environment's toLocalPath before it
                    // becomes a URL.
                    resolveModel.addSource(
                        VfsUtilCore.fileToUrl(File(env.toLocalPath(buildTargetConfiguration.sourceFile.toString()))),
                        languageKind
                    )

                    // Uses a fresh CompilerInfoCache for each target on the IO dispatcher.
                    // waitForAll blocks until this target's session finishes, so targets are
                    // processed one after another.
                    withContext(Dispatchers.IO) {
                        coroutineToIndicator {
                            val cache = CompilerInfoCache()
                            val session = cache.createSession(ProgressIndicatorProvider.getGlobalProgressIndicator())
                            session.schedule(buildTarget.id, resolveModel, env, buildTargetConfiguration.buildDirectory)
                            session.waitForAll(MultiMap())
                        }
                    }
                }
                // The model is committed once, after the loop has handled every target.
                model.preCommit()
                writeAction {
                    model.commit()
                    OCRootsSynchronizer.getInstance(project).updateRoots(project.service<CppFileWorkspace>())
                }
            }
        }
    }
}
