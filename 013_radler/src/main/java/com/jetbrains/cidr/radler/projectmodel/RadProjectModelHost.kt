/*
 * Keeps the backend's C/C++ project model in step with the IDE workspace. Listeners bump a
 * frontend version on each relevant workspace, root or file change and queue a merged sync. The
 * sync runs under a read action, converts each source file's preselected resolve configuration
 * into toolset settings, collects headers and a fallback toolset, writes them into the shared
 * protocol model, and then fires its reload signal together with the frontend version. The backend
 * answers through onBackendReload, and the project counts as synced only while both versions are
 * equal; withSyncedProject relies on that to rerun an action until the model stayed unchanged
 * around it.
 */
package com.jetbrains.cidr.radler.projectmodel

import com.intellij.codeInsight.folding.impl.CodeFoldingManagerImpl
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.roots.ModuleRootEvent
import com.intellij.openapi.roots.ModuleRootListener
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.toCanonicalPath
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent
import com.intellij.openapi.vfs.newvfs.events.VFileEvent
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.containers.CollectionFactory
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.CUDALanguageKind
import com.jetbrains.cidr.lang.OCLanguageKind
import com.jetbrains.cidr.lang.OCLanguageStandard
import com.jetbrains.cidr.lang.OCLanguageUtilsBase
import com.jetbrains.cidr.lang.search.scopes.OCExplicitSourcesSearchScope
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.workspace.OCCompilerSettings
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration
import com.jetbrains.cidr.lang.workspace.OCResolveConfigurations
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import com.jetbrains.cidr.lang.workspace.OCWorkspaceListener
import com.jetbrains.cidr.lang.workspace.compiler.AppleClangCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.ClangClCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.ClangCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.CompilerSettingsKey
import com.jetbrains.cidr.lang.workspace.compiler.GCCCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.MSVCCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures.Feature.*
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures.TypeSize.LONG
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures.TypeSize.WCHAR_T
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeaturesProvider
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerKind
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath
import com.jetbrains.cidr.radler.util.replaceAll
import com.jetbrains.rd.platform.protocol.IRdDispatcher
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rd.util.reactive.hasTrueValue
import com.jetbrains.rd.util.string.printToString
import com.jetbrains.rdclient.daemon.highlighters.foldings.FrontendEditorFoldingModelAdapter
import com.jetbrains.rider.cpp.fileType.CppFileType
import com.jetbrains.rider.model.RadCompilerKind
import com.jetbrains.rider.model.RadCoroutineMode
import com.jetbrains.rider.model.RadGnuNullUnderlyingType
import com.jetbrains.rider.model.RadLanguageDialect
import com.jetbrains.rider.model.RadLanguageKind
import com.jetbrains.rider.model.RadLanguageStandard
import com.jetbrains.rider.model.RadSizeTUnderlyingType
import com.jetbrains.rider.model.RadSourceFileSettings
import com.jetbrains.rider.model.RadTargetArchitecture
import com.jetbrains.rider.model.RadToolsetSettings
import com.jetbrains.rider.model.radProjectModel
import com.jetbrains.rider.projectView.solution
import com.jetbrains.rider.protocol.protocol
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.TimeSource
import kotlinx.coroutines.delay
import org.jetbrains.annotations.TestOnly

/**
 * One instance per project, reached through getInstance. The service is passed as the parent
 * disposable of the sync queue, so queued syncs are dropped when it is disposed.
 */
@Service(Service.Level.PROJECT)
class RadProjectModelHost(private val project: Project) : LifetimedService() {
    /**
     * Protocol model shared with the backend; every sync overwrites its sources, headers,
     * fallback, roots, version, name and base path.
     */
    private val cppProject = project.solution.radProjectModel
    /**
     * Requests are merged for 500 ms and run off the dispatch thread (the last constructor
     * argument is false). Turning off restart-on-add means a stream of change events cannot
     * postpone a sync indefinitely, because the timer keeps its first deadline.
     */
    private val projectSyncQueue = MergingUpdateQueue(
        "updatingProjectQueue",
        500,
        true,
        MergingUpdateQueue.ANY_COMPONENT,
        this,
        null,
        false
    ).setRestartTimerOnAdd(false)

    /**
     * Set once by the first initial-sync request. Until then, ordinary change events are ignored
     * by scheduleProjectSync().
     */
    private val initialLoadScheduled = AtomicBoolean(false)

    /**
     * Incremented by Listener on every change that makes the model dirty, and sent to the backend
     * as the model version of each sync.
     */
    private val frontendVersion = AtomicLong(0)
    /**
     * Last version the backend reported as reloaded, written only inside the write action of
     * onBackendReload.
     */
    private val backendVersion = AtomicLong(0)
    /**
     * Requires both that the protocol flag was raised by a sync and that the initial sync was
     * requested through scheduleInitialProjectSync.
     */
    val isProjectLoaded get() = cppProject.loaded.hasTrueValue && initialLoadScheduled.get()

    /**
     * True only while no change is pending that the backend has not yet reloaded.
     */
    @get:RequiresReadLock
    val isProjectSynced get() = getSyncedVersion() != null
    @RequiresReadLock
    fun getSyncedVersion(): Long? {
        // The read lock orders this check against the write action in onBackendReload, so the
        // backend value cannot change while it is compared.
        ThreadingAssertions.assertReadAccess()
        val backend = backendVersion.get()
        val frontend = frontendVersion.get()
        // Example: frontend 7 and backend 7 gives 7; after a change bumps the frontend to 8, the
        // result is null until the backend reports 8.
        return if (backend == frontend) backend else null
    }

    /**
     * Runs action only against a synced model and returns its result only when the same synced
     * version holds before and after it. When a change slips in during the action, the loop waits
     * for the next sync and runs the action again.
     */
    suspend fun <T> withSyncedProject(action: suspend () -> T): T {
        // Returns the synced version, or null after a short wait if frontend and backend differ
        suspend fun getVersionOrWait(): Long? {
            // Both values are read in one read action, so they form a consistent pair for that
            // moment.
            val (backend, frontend) = readAction { backendVersion.get() to frontendVersion.get() }
            if (backend == frontend) {
                if (logger.isTraceEnabled) {
                    logger.trace("Versions are in sync: $backend")
                }
                return backend
            }

            if (logger.isTraceEnabled) {
                logger.trace("Versions are not in sync: backend ($backend) != frontend ($frontend)")
            }

            // Short pause before the caller loops again, so waiting for the backend does not spin
            // the coroutine without yielding.
            delay(10)
            return null
        }

        var count = 0
        val maxAttempts = 50

        while (true) {
            // While the versions differ, the loop keeps waiting and does not count an attempt;
            // only finished actions are counted.
            val versionBefore = getVersionOrWait() ?: continue

            val result = action()
            // The count is checked before the after-version, so the 51st run throws even if its
            // result would have matched.
            count++
            if (count > maxAttempts) {
                throw IllegalArgumentException("Possible infinite loop detected, project model was updated $maxAttempts times while we were trying to execute the action. Check that your action doesn't trigger project model update in any way")
            }

            val versionAfter = getVersionOrWait()
            // Example: the before-version is 7, the action runs, a change bumps the frontend to 8.
            // The after-check then gets null, the loop goes around, waits until the backend
            // reports 8, and runs the action again.
            if (versionAfter != null && versionBefore == versionAfter) {
                if (logger.isTraceEnabled) {
                    logger.trace("Action executed in $count (of $maxAttempts possible) with version $versionAfter")
                }
                return result
            }
        }
    }


    /**
     * Called with the version the backend has just reloaded. Setting it under a write action keeps
     * it from changing during read-locked sync checks.
     */
    suspend fun onBackendReload(version: Long): Unit = writeAction {
        backendVersion.set(version)
        logger.info("Backend project reloaded (version: $version)")
    }

    /**
     * Used for events that may start the first load. Only the first caller gets isInitialLoad =
     * true; later callers schedule ordinary syncs.
     */
    private fun scheduleInitialProjectSync() {
        val isFirstEvent = initialLoadScheduled.compareAndSet(false, true)
        scheduleProjectSync(isFirstEvent)
    }

    /**
     * Ordinary change events take this path, so nothing is sent before the workspace or resolve
     * configuration has triggered the initial load.
     */
    private fun scheduleProjectSync() {
        if (initialLoadScheduled.get()) {
            // ignore events until first initial event was received
            scheduleProjectSync(false)
        }
    }

    /**
     * Each queued update is identified by its flag, so pending requests with the same flag merge
     * into one, while an initial and an ordinary request can both be pending.
     */
    private fun scheduleProjectSync(isInitialLoad: Boolean) {
        val logTag = if (isInitialLoad) " (initial load)" else ""
        logger.info("Scheduling C++ project model sync$logTag")
        projectSyncQueue.queue(Update.create("DoProjectSync($isInitialLoad)") {
            // The whole conversion and send runs under one read action, so the workspace cannot
            // change while it is read.
            application.runReadAction {
                // The lifetime bounds the permission given to the protocol dispatcher to be used
                // from this background thread; terminating it in finally ends the permission even
                // when the sync throws.
                val def = LifetimeDefinition()
                try {
                    val lifetime = def.lifetime
                    val scheduler = project.protocol.scheduler as IRdDispatcher
                    scheduler.allowBackgroundThreadAndSuppressPumping(lifetime)
                    val mark = TimeSource.Monotonic.markNow()
                    sendProjectsToBackend()
                    val projectSyncTime = mark.elapsedNow()
                    logger.info("C++ project model synced in $projectSyncTime$logTag")

                    val projectLoaded = cppProject.loaded.hasTrueValue
                    // The loaded flag is raised only by the initial sync, and only once, after its
                    // data has already been written into the model.
                    if (isInitialLoad && !projectLoaded) {
                        cppProject.loaded.set(true)
                    }
                }
                finally {
                    // Runs on both success and failure, so the dispatcher permission never
                    // outlives this sync.
                    def.terminate()
                }
            }
        })
    }

    @TestOnly
    fun flushQueue() {
        logger.info("Flushing C++ project model queue")
        projectSyncQueue.flush()
    }


    /**
     * Builds the full snapshot that is sent. A source is dropped when it has no preselected
     * configuration, no declared language, or settings that cannot be converted. Headers are the
     * explicitly listed C++-typed project files that did not become sources.
     */
    private fun sendProjectsToBackend() {
        // A set, because one file can appear in several configurations and must be converted only
        // once.
        val sources = HashSet<VirtualFile>()
        val workspace = OCWorkspace.getInstance(project)
        val configurations = workspace.configurations

        for (configuration in configurations) {
            sources.addAll(configuration.sources)
        }

        val newSources = HashMap<VirtualFile, RadSourceFileSettings>()

        for (source in sources) {
            val preselectedConfiguration = OCResolveConfigurations.getPreselectedConfiguration(source, project) ?: continue

            val declaredLanguageKind = preselectedConfiguration.getDeclaredLanguageKind(source) ?: continue
            // Each source is converted with its own declared language, and the source is passed
            // along so per-file compiler settings apply.
            val toolsetSettings = getToolsetSettingsForLanguageKind(preselectedConfiguration, declaredLanguageKind, source)
            if (toolsetSettings == null) {
                logger.warn("Could not convert compiler settings to R++ format for $source")
                continue
            }

            val sourceFileSettings = RadSourceFileSettings(toolsetSettings, preselectedConfiguration.displayName)
            newSources[source] = sourceFileSettings
        }

        val newHeaders = HashSet<VirtualFile>()
        for (file in OCExplicitSourcesSearchScope.getExplicitlySpecifiedProjectSourceFiles(project)) {
            if (file.fileType is CppFileType && newSources[file] == null) {
                newHeaders.add(file)
            }
        }

        // Headers have no configuration of their own, so one project-wide configuration supplies
        // the toolset the backend uses for them.
        val fallbackConfig = OCResolveConfigurations.findPreselectedOrSuitableConfiguration(project, configurations).first
        val newFallback = getFallbackToolsetSettings(fallbackConfig)
        if (newFallback == null) {
            logger.info("refusing to send headers without the fallback configuration")
            // Sources are still sent; only headers are withheld, because without a fallback
            // toolset the backend has nothing to parse them with.
            newHeaders.clear()
        }

        sendDiffUpdate(newSources, newHeaders, newFallback)
    }

    /**
     * Tries C++, then C, then CUDA on the fallback configuration and returns the first one that
     * converts. For example, a configuration without C++ settings falls back to its C settings.
     */
    private fun getFallbackToolsetSettings(fallbackConfig: OCResolveConfiguration?): RadToolsetSettings? {
        if (fallbackConfig == null) return null

        for (kind in arrayOf(CLanguageKind.CPP, CLanguageKind.C, CUDALanguageKind.CUDA)) {
            val settings = getToolsetSettingsForLanguageKind(fallbackConfig, kind, null) ?: continue
            return settings
        }

        return null
    }

    /**
     * Weak values let entries vanish once no sent settings refer to them. A failed conversion
     * yields null, which computeIfAbsent does not store, so it is retried on the next sync.
     */
    private val toolsetSettingsCache = CollectionFactory.createConcurrentWeakValueMap<CompilerSettingsKey, RadToolsetSettings?>()
    private fun getToolsetSettingsForLanguageKind(
        config: OCResolveConfiguration,
        languageKind: OCLanguageKind,
        source: VirtualFile?
    ): RadToolsetSettings? {
        val compilerSettings = config.getCompilerSettings(languageKind, source)

        // Settings without a caching key cannot be shared and are converted again each time.
        val cachingKey = compilerSettings.cachingKey

        return if (cachingKey != null) {
            toolsetSettingsCache.computeIfAbsent(cachingKey) { convertSettings(languageKind, compilerSettings) }
        } else {
            convertSettings(languageKind, compilerSettings)
        }
    }

    /**
     * Overwrites every field of the shared model in place and then fires mustReload as the last
     * step, so the backend reloads only after all fields hold the new snapshot.
     */
    private fun sendDiffUpdate(
        sources: HashMap<VirtualFile, RadSourceFileSettings>,
        headers: HashSet<VirtualFile>,
        fallback: RadToolsetSettings?
    ) {
        // This frontend version is what the backend later reports through onBackendReload to mark
        // the sync as done.
        val version = frontendVersion.get()
        logger.info("Sending updates, project model has ${sources.size} sources and ${headers.size} headers (version: $version)")

        // Files are sent by path, so the backend sees plain strings and not the IDE's file
        // objects.
        cppProject.sourceFiles.replaceAll(sources.asSequence().map { it.key.path to it.value })
        cppProject.headerFiles.replaceAll(headers.asSequence().map { it.path })
        // The fallback is set only when it differs from the current value, so an unchanged toolset
        // is not pushed again.
        if (fallback != cppProject.fallback.value) {
            cppProject.fallback.set(fallback)
        }
        cppProject.sourceRoots.replaceAll(getProjectContentRoots())
        // The non-null assertion requires the project to have a path; a project without one makes
        // the sync throw here.
        val path = ProjectImpl.PROJECT_PATH.get(project)!!.toAbsolutePath()
        val baseProjectPath = path.toCanonicalPath()
        cppProject.version.set(version)
        cppProject.name.set(project.name)
        cppProject.basePath.set(baseProjectPath)

        // Open editors that update folding asynchronously are switched into a reloading state, so
        // their folding waits for the backend's reload of the model.
        for (fileEditor in FileEditorManager.getInstance(project).allEditors) {
            if (fileEditor is TextEditor) {
                val editor = fileEditor.editor
                if (CodeFoldingManagerImpl.isAsyncFoldingUpdater(editor)) {
                    FrontendEditorFoldingModelAdapter.setReloadingState(editor)
                }
            }
        }

        if (logger.isTraceEnabled) {
            logger.trace("Sending ${cppProject.printToString()}")
        }

        // Fired last, after every field above has been set.
        cppProject.mustReload.fire()
    }

    private fun getProjectContentRoots(): List<String> {
        return ProjectRootManager.getInstance(project).contentRoots.asSequence()
            .filter { it.isDirectory }
            .map { it.path }
            .toList()
    }

    /**
     * C and C++ map directly and CUDA is treated as C++. Objective-C and Objective-C++ are
     * downgraded with a warning, and any other kind gives null, which makes convertSettings fail.
     */
    private fun convertLanguage(language: OCLanguageKind): RadLanguageKind? =
        when (language) {
            CLanguageKind.C -> RadLanguageKind.C
            CLanguageKind.CPP -> RadLanguageKind.Cpp
            CUDALanguageKind.CUDA -> RadLanguageKind.Cpp // CUDA is handled as Cpp
            CLanguageKind.OBJ_C -> {
                logger.warn("Unsupported language: $language, falling back to C")
                RadLanguageKind.C
            }

            CLanguageKind.OBJ_CPP -> {
                logger.warn("Unsupported language: $language, falling back to Cpp")
                RadLanguageKind.Cpp
            }

            else -> null
        }

    /**
     * Turns one compiler setting into the backend toolset. It fails with null when the language is
     * unsupported or no language standard is known. The architecture comes from the pointer size,
     * the extension flags from the compiler kind, flags and predefined macros, and the dialect
     * from the feature map plus a provider that computes missing features.
     */
    private fun convertSettings(language: OCLanguageKind, input: OCCompilerSettings): RadToolsetSettings? {
        val languageKind = convertLanguage(language) ?: run {
            logger.warn("Unsupported language $language")
            return null
        }

        val languageStandard = input.compilerFeatures[OCCompilerFeatures.LANGUAGE_STANDARD] as? OCLanguageStandard ?: run {
            logger.info("No language standard found")
            return null
        }

        val headersSearchPaths = input.headersSearchPaths

        // Header search paths are split once per distinct list and then shared through the
        // weak-value cache.
        val paths = dependenciesPathsCache.computeIfAbsent(headersSearchPaths, ::extractDependenciesPaths)

        val includePaths = paths.includePaths
        val frameworkPaths = paths.frameworkPaths
        val implicitIncludes = input.implicitIncludes.map { FileUtil.toSystemDependentName(it.path) }
        // Pointer size in bytes, which the code also takes as the size of size_t.
        val sizeOfSizeT = input.compilerFeatures[OCCompilerFeatures.TypeSize.POINTER] as Short?

        val architecture: RadTargetArchitecture = when (sizeOfSizeT) {
            4.toShort() -> RadTargetArchitecture.X86
            8.toShort() -> RadTargetArchitecture.AMD64
            else -> {
                // A missing or unusual size, for example null or 2, is logged and treated as 4,
                // which gives X86.
                logger.warn("R# can only handle size_t of size 4 or 8, CLion requests $sizeOfSizeT. Assuming 4 instead.")
                RadTargetArchitecture.X86
            }
        }

        // Parsed macro information is cached per distinct define list, so configurations with the
        // same defines reuse one result.
        val extractedPreprocessorInfo = definesCache.computeIfAbsent(input.preprocessorDefines, RadDefinesParser::extractMacroDefinitions)
        // A host compiler kind in the feature map, when present, takes precedence over the
        // settings' own kind; the next line does the same for the flags.
        val compilerKind: OCCompilerKind = input.compilerFeatures[OCCompilerFeatures.HostCompilerKind.HOST_COMPILER_KIND] as? OCCompilerKind ?: input.compilerKind
        val compilerSwitches: CidrCompilerSwitches? = (input.compilerFeatures[OCCompilerFeatures.HostCompilerFlags.HOST_COMPILER_FLAGS] as? CidrCompilerSwitches) ?: input.compilerSwitches
        val compilerFlags: List<String> = compilerSwitches?.getList(CidrCompilerSwitches.Format.RAW) ?: emptyList()

        // Example: GCC whose defines mark GNU C is GNU-compatible, and with strict ANSI also
        // reported it is compatible but without GNU extensions; clang-cl counts as compatible
        // regardless of its defines.
        val gnuCompatible = compilerKind is ClangClCompilerKind || extractedPreprocessorInfo.features.hasGnuC

        val gnuExtensions = gnuCompatible && !extractedPreprocessorInfo.features.hasStrictAnsi
        val msExtensions = hasMSVCExtensions(compilerKind, extractedPreprocessorInfo.features, compilerFlags)
        val clangExtensions = hasClangExtensions(compilerKind)
        val coroutineMode = extractCoroutineMode(compilerFlags)

        val compilerFeatures = input.compilerFeatures
        // Gives feature computations the derived extension flags and standard, so features missing
        // from the map can still be computed.
        val compilerFeaturesProvider = RadCompilerFeaturesProvider(compilerFeatures, msExtensions, gnuExtensions, gnuCompatible, languageStandard)
        val languageDialect: RadLanguageDialect = extractLanguageDialect(
            input.compilerFeatures,
            extractedPreprocessorInfo.features,
            msExtensions,
            gnuExtensions,
            gnuCompatible,
            clangExtensions,
            coroutineMode != RadCoroutineMode.Default,
            architecture,
            compilerFeaturesProvider
        )

        val standard = languageStandard.toRadLanguageStandard()
        val predefinedMacros = extractedPreprocessorInfo.predefinedMacros
        val kind = compilerKind.toRadCompilerKind()

        return RadToolsetSettings(
            languageKind,
            kind,
            includePaths,
            frameworkPaths,
            architecture,
            coroutineMode,
            implicitIncludes,
            standard,
            predefinedMacros,
            languageDialect
        )
    }

    /**
     * Matches by equality against the four known kinds; any other kind, Apple Clang included,
     * becomes Unknown.
     */
    private fun OCCompilerKind.toRadCompilerKind(): RadCompilerKind =
        when (this) {
            GCCCompilerKind -> RadCompilerKind.GCC
            ClangCompilerKind -> RadCompilerKind.Clang
            ClangClCompilerKind -> RadCompilerKind.ClangCl
            MSVCCompilerKind -> RadCompilerKind.MSVC
            else -> RadCompilerKind.Unknown
        }

    /**
     * A data class, so two results holding equal lists compare equal.
     */
    data class DependenciesPaths(
        val includePaths: List<String>,
        val frameworkPaths: List<String>,
    )

    /**
     * Keyed by the full define list, so equal lists from different configurations find the same
     * entry.
     */
    private val definesCache = CollectionFactory.createConcurrentWeakValueMap<List<String>, ExtractedPreprocessorInfo>()

    private val dependenciesPathsCache = CollectionFactory.createConcurrentWeakValueMap<List<HeadersSearchPath>, DependenciesPaths>()

    /**
     * Builds ordered include and framework lists in system-dependent form. Recursive paths are
     * skipped with a warning, framework paths are kept apart, and built-in header paths go after
     * all user paths. Example: user A, built-in B, user C gives includes [A, C, B].
     */
    fun extractDependenciesPaths(inputHeadersSearchPaths: List<HeadersSearchPath>): DependenciesPaths {
        val includePaths = ArrayList<String>(inputHeadersSearchPaths.size)
        val frameworkPaths = ArrayList<String>(inputHeadersSearchPaths.size)
        val builtinIncludePaths = ArrayList<String>(inputHeadersSearchPaths.size)

        // First the normal includes, then builtin
        for (headersSearchPath in inputHeadersSearchPaths) {
            if (headersSearchPath.isRecursive) {
                logger.warn("Skipping a framework or recursive include path ${headersSearchPath.path}")
                continue
            }
            if (headersSearchPath.isFrameworksSearchPath) {
                frameworkPaths.add(FileUtil.toSystemDependentName(headersSearchPath.path))
                continue
            }
            val targetList = if (headersSearchPath.isBuiltInHeaders) {
                builtinIncludePaths
            } else includePaths
            targetList.add(FileUtil.toSystemDependentName(headersSearchPath.path))
        }
        includePaths.addAll(builtinIncludePaths)
        return DependenciesPaths(includePaths, frameworkPaths)
    }

    /**
     * Flags must match exactly. Experimental wins over Strict when both are present, and an
     * absence of all of them gives Default.
     */
    private fun extractCoroutineMode(compilerFlags: List<String>): RadCoroutineMode = when {
        "-fcoroutines-ts" in compilerFlags || "-fcoroutines" in compilerFlags || "/await" in compilerFlags -> RadCoroutineMode.Experimental
        "/await:strict" in compilerFlags -> RadCoroutineMode.Strict
        else -> RadCoroutineMode.Default
    }

    private fun hasClangExtensions(compilerKind: OCCompilerKind): Boolean {
        return compilerKind is ClangClCompilerKind || compilerKind is ClangCompilerKind || compilerKind is AppleClangCompilerKind
    }

    /**
     * MSVC and clang-cl always get MS extensions. Plain Clang gets them through -fms-extensions,
     * or when the defines report the Windows macro without the MinGW macro; any other kind gets
     * none.
     */
    private fun hasMSVCExtensions(
        compilerKind: OCCompilerKind,
        preprocessorFeatures: PreprocessorFeatures,
        flags: List<String>
    ): Boolean {
        return when (compilerKind) {
            is MSVCCompilerKind,
            is ClangClCompilerKind ->
                true

            is ClangCompilerKind -> flags.contains("-fms-extensions")
                    || preprocessorFeatures.hasWinMacro && !preprocessorFeatures.hasMingwMacro

            else -> false
        }
    }



    /**
     * Packs every language feature into one dialect record whose positional arguments follow the
     * order of its constructor.
     */
    private fun extractLanguageDialect(
        compilerFeatures: Map<OCCompilerFeatures.Type<*>, Any?>,
        preprocessorFeatures: PreprocessorFeatures,
        msExtensions: Boolean,
        gnuExtensions: Boolean,
        gnuCompatible: Boolean,
        clangExtensions: Boolean,
        nonDefaultCoroutines: Boolean,
        targetArchitecture: RadTargetArchitecture,
        compilerFeaturesProvider: RadCompilerFeaturesProvider
    ): RadLanguageDialect {
        // An explicit entry in the feature map wins; otherwise the value computed through the
        // provider is used, and anything other than true counts as false.
        fun flag(it: OCCompilerFeatures.Feature) = compilerFeatures.getOrDefault(it, it.compute(compilerFeaturesProvider)) == true

        // Falls back to the type's default size when neither the map nor the computation gives a
        // Short.
        fun typeSize(it: OCCompilerFeatures.TypeSize): Short = compilerFeatures.getOrDefault(it, it.compute(compilerFeaturesProvider)) as? Short ?: it.default

        val underlyingSizeType: RadSizeTUnderlyingType = getUnderlyingSizeType(preprocessorFeatures, targetArchitecture, msExtensions)
        // Chooses the integer type behind GNU null from the pointer width: int for X86 and long
        // for AMD64.
        val underlyingNullType: RadGnuNullUnderlyingType = when (targetArchitecture) {
            RadTargetArchitecture.X86 -> RadGnuNullUnderlyingType.INT
            RadTargetArchitecture.AMD64 -> RadGnuNullUnderlyingType.LONG
        }

        // The feature flag and a coroutine mode taken from the compiler flags each enable
        // coroutines on their own.
        val hasCoroutines = flag(CXX_COROUTINES) || nonDefaultCoroutines
        val supportedTypeTraits: Long = packSupportedTypeTraits(compilerFeatures, compilerFeaturesProvider)

        return RadLanguageDialect(
            flag(HAS_BUILTIN),
            flag(HAS_FEATURE),
            flag(HAS_EXTENSION),
            msExtensions,
            gnuExtensions,
            gnuCompatible,
            flag(GCC_AUTO_TYPE),
            clangExtensions,
            flag(MS_TRADITIONAL_PREPROCESSOR),
            flag(C_VARIABLE_DECLARATION_RULES_ARE_C89_COMPATIBLE),
            flag(C_NULLPTR),
            flag(C_AUTO_TYPE),
            flag(C_CONSTEXPR),
            flag(BUILTIN_BIT_CAST),
            flag(BUILTIN_SOURCE_LOCATION),
            underlyingSizeType,
            typeSize(LONG),
            typeSize(WCHAR_T),
            underlyingNullType,
            flag(CXX_TYPE_INFO_IN_GLOBAL_NAMESPACE),
            flag(CXX_MS_ALLOW_BINDING_RVALUE_TO_LVALUE_REFERENCE),
            flag(CXX_MS_PREFER_COPY_CTOR_OVER_USER_DEFINED),
            flag(CXX_ALTERNATIVE_OPERATORS),
            flag(CXX_BUILTIN_WCHAR),
            flag(CXX_EXCEPTIONS),
            flag(CXX_BUILTIN_CHAR16),
            flag(CXX_BUILTIN_CHAR32),
            flag(CXX_AUTO_TYPE),
            flag(CXX_NOEXCEPT),
            flag(CXX_EXPLICIT_CONVERSION_OPERATORS),
            flag(CXX_DELEGATING_CONSTRUCTORS),
            flag(CXX_DEFAULTED_AND_DELETED_FUNCTIONS),
            flag(CXX_OVERRIDE_CONTROL),
            flag(CXX_GENERALIZED_INITIALIZERS),
            flag(CXX_NULLPTR),
            flag(CXX_NONSTATIC_MEMBER_INIT),
            flag(CXX_LAMBDAS),
            flag(CXX_RAW_STRING_LITERALS),
            flag(CXX_USER_LITERALS),
            flag(CXX_ATTRIBUTES),
            flag(CXX_CONSTEXPR),
            flag(CXX_HAS_IMPLICIT_CONST_ON_CONSTEXPR_MEMBER),
            flag(CXX_BINARY_LITERALS),
            flag(CXX_RETURN_TYPE_DEDUCTION),
            flag(CXX_GENERIC_LAMBDAS),
            flag(CXX_STRING_BUILTINS),
            flag(CXX_STRUCTURED_BINDINGS),
            flag(CXX_CTAD),
            flag(CXX_GUARANTEED_COPY_ELISION),
            flag(CXX_AGGREGATES_WITH_BASE_CLASSES),
            flag(CXX_INLINE_VARIABLES),
            flag(CXX_CONSTEXPR_IF),
            flag(CXX_IF_INITIALIZERS),
            flag(CXX_NESTED_NAMESPACES),
            flag(CXX_HAS_AUTO_WITH_LIST_INIT_FIX),
            flag(CXX_BUILTIN_IS_CONSTANT_EVALUATED),
            flag(CXX_OBJECT_TEMPLATE_PARAMETERS),
            flag(CXX_CONSTEVAL),
            flag(CXX_CONSTINIT),
            flag(CXX_USING_ENUM),
            flag(CXX_DEFAULT_CONSTRUCTIBLE_AND_ASSIGNABLE_STATELESS_LAMBDAS),
            flag(CXX_THREE_WAY_COMPARISON),
            flag(CXX_CTAD_FOR_AGGREGATES_AND_TYPE_ALIASES),
            flag(CXX_PROHIBIT_AGGREGATES_WITH_USER_DECLARED_CONSTRUCTORS),
            flag(CXX_AGGREGATE_PAREN_INIT),
            flag(CXX_RANGE_FOR_INITIALIZERS),
            flag(CXX_BUILTIN_CHAR8),
            hasCoroutines,
            flag(CXX_CONCEPTS),
            flag(CXX_CPP_20_STRUCTURED_BINDINGS),
            flag(CXX_CPP_20_TEMPLATE_FUNCTIONS_DISAMBIGUATION),
            flag(CXX_EXPLICIT_THIS_PARAMETER),
            supportedTypeTraits,
            flag(EXPERIMENTAL_LIBRARY)
        )
    }

    /**
     * Bit i of the result is set when the i-th type trait in declaration order is supported.
     * Example: with only traits 0 and 2 supported, the result is binary 101, which is 5.
     */
    private fun packSupportedTypeTraits(
        features: Map<OCCompilerFeatures.Type<*>, Any?>,
        compilerFeaturesProvider: RadCompilerFeaturesProvider
    ): Long {
        // A Long holds 64 bits, and a shift by 64 or more would wrap back onto low bits, so more
        // traits than that cannot be encoded.
        logger.assertTrue(OCCompilerFeatures.TypeTrait.entries.size <= Long.SIZE_BITS) { "Found more than ${Long.SIZE_BITS} type traits" }

        var accumulator: Long = 0L
        for ((index, value) in OCCompilerFeatures.TypeTrait.entries.withIndex()) {
            val supportsTrait = features.getOrDefault(value, value.compute(compilerFeaturesProvider)) == true
            val bit = if (supportsTrait) 1L else 0L
            if (logger.isTraceEnabled) {
                logger.trace("${value.name} is ${if (bit == 1L) "enabled" else "disabled"}")
            }
            accumulator = accumulator or (bit shl index)
        }
        return accumulator
    }

    /**
     * A type detected from the predefined macros wins; otherwise it is derived from the
     * architecture.
     */
    private fun getUnderlyingSizeType(
        preprocessorFeatures: PreprocessorFeatures,
        targetArchitecture: RadTargetArchitecture,
        msExtensions: Boolean
    ): RadSizeTUnderlyingType {
        return preprocessorFeatures.sizeTUnderlyingType ?: getUnderlyingSizeTypeFromArch(targetArchitecture, msExtensions)
    }

    /**
     * X86 gives unsigned int. AMD64 gives unsigned long long with MS extensions and unsigned long
     * without, for example a Windows Clang target versus a Linux GCC target.
     */
    private fun getUnderlyingSizeTypeFromArch(
        targetArchitecture: RadTargetArchitecture,
        msExtensions: Boolean,
    ): RadSizeTUnderlyingType {
        return when (targetArchitecture) {
            RadTargetArchitecture.X86 -> RadSizeTUnderlyingType.UNSIGNED
            RadTargetArchitecture.AMD64 -> if (msExtensions) {
                RadSizeTUnderlyingType.UNSIGNED_LONGLONG
            } else RadSizeTUnderlyingType.UNSIGNED_LONG

            else -> RadSizeTUnderlyingType.UNSIGNED_LONGLONG
        }
    }

    /**
     * Only the listed C and C++ standards have a backend counterpart; any other standard maps to
     * null.
     */
    private fun OCLanguageStandard.toRadLanguageStandard() = when (this) {
        OCLanguageStandard.CPP98 -> RadLanguageStandard.Cpp98
        OCLanguageStandard.CPP11 -> RadLanguageStandard.Cpp11
        OCLanguageStandard.CPP14 -> RadLanguageStandard.Cpp14
        OCLanguageStandard.CPP17 -> RadLanguageStandard.Cpp17
        OCLanguageStandard.CPP20 -> RadLanguageStandard.Cpp20
        OCLanguageStandard.CPP23 -> RadLanguageStandard.Cpp23
        OCLanguageStandard.C89 -> RadLanguageStandard.C89
        OCLanguageStandard.C99 -> RadLanguageStandard.C99
        OCLanguageStandard.C11 -> RadLanguageStandard.C11
        OCLanguageStandard.C17 -> RadLanguageStandard.C17
        OCLanguageStandard.C23 -> RadLanguageStandard.C23
        else -> null
    }

    companion object {
        private val logger = Logger.getInstance(RadProjectModelHost::class.java)

        /**
         * Returns the project-level service, created on first request.
         */
        fun getInstance(project: Project) = project.service<RadProjectModelHost>()
    }


    init {
        // With pass-through off, queued syncs wait for the merge timer instead of running on the
        // spot; tests force them with flushQueue.
        projectSyncQueue.setPassThrough(false)
    }

    /**
     * Turns workspace, resolve-configuration, module-root and file-system events into syncs. Each
     * handled event bumps the frontend version first, so withSyncedProject sees the model as
     * unsynced at once, even before the merged sync runs.
     */
    class Listener(val project: Project) : OCWorkspaceListener, BulkFileListener, ModuleRootListener {
        private fun markProjectAsDirty(reason: String) {
            val model = getInstance(project)
            // The bump happens at event time, not at sync time, so several events before one sync
            // still leave a single version for that sync to send.
            val version = model.frontendVersion.incrementAndGet()
            logger.info("$reason (version: $version, has WA: ${application.isWriteAccessAllowed})")
        }

        override fun selectedResolveConfigurationChanged() {
            markProjectAsDirty("Processing changed resolve configuration")
            // Like workspace initialization, a configuration change may start the first load, and
            // it is scheduled on the dispatch thread through invokeLater.
            invokeLater { getInstance(project).scheduleInitialProjectSync() }
        }

        override fun workspaceChanged(event: OCWorkspaceListener.OCWorkspaceEvent) {
            markProjectAsDirty("Processing changed workspace")
            invokeLater { getInstance(project).scheduleProjectSync() }
        }

        override fun workspaceInitializationFinished(success: Boolean) {
            // The success value is ignored; a failed initialization still starts the initial sync.
            markProjectAsDirty("Processing initialized workspace")
            invokeLater { getInstance(project).scheduleInitialProjectSync() }
        }

        /**
         * File events are filtered first, and only relevant ones bump the version. Unlike the
         * other handlers, the sync is queued directly, without invokeLater.
         */
        override fun after(events: List<VFileEvent>) {
            if (hasInterestingEvents(events)) {
                markProjectAsDirty("Processing VFS change")
                getInstance(project).scheduleProjectSync()
            }
        }

        override fun rootsChanged(event: ModuleRootEvent) {
            markProjectAsDirty("Processing project root change event")
            invokeLater { getInstance(project).scheduleProjectSync() }
        }

        /**
         * The result comes from the first event that is not a content change, and later events are
         * not looked at. Create, copy, move and delete count when the file is unknown, a
         * directory, or a supported language file; property changes count only when a directory is
         * renamed.
         */
        private fun hasInterestingEvents(events: List<VFileEvent>): Boolean {
            for (event in events) {
                if (event is VFileCopyEvent || event is VFileCreateEvent || event is VFileMoveEvent) {
                    val file = event.file ?: return true
                    return file.isDirectory || OCLanguageUtilsBase.isSupported(file)
                }
                else if (event is VFileDeleteEvent) {
                    val file = event.file ?: return true
                    return file.isDirectory || OCLanguageUtilsBase.isSupported(file)
                }
                else if (event is VFilePropertyChangeEvent) {
                    return event.file.isDirectory && event.propertyName == VirtualFile.PROP_NAME
                }
                else if (event is VFileContentChangeEvent) {
                    // content changes are skipped
                    continue
                }
                else {
                    // Unknown event kinds are logged and treated as irrelevant.
                    logger.warn("Unhandled file change event $event")
                    return false
                }
            }
            return false
        }
    }

    /**
     * Computes compiler features on demand and caches them. Values given in the input map are used
     * as is; missing ones are computed by the feature itself, which may ask this provider for
     * other features in turn.
     */
    class RadCompilerFeaturesProvider(
        compilerFeatures: Map<OCCompilerFeatures.Type<*>, Any?>,
        private val msExtensions: Boolean,
        private val gnuExtensions: Boolean,
        private val isGnuCompatible: Boolean,
        private val languageStandard: OCLanguageStandard
    ) : OCCompilerFeaturesProvider {
        /**
         * ConcurrentHashMap cannot store nulls, so this marker records a feature that was computed
         * and found to have no value.
         */
        private val nullValue: Any = Any()
        /**
         * Null entries are dropped for the same reason, which leaves them to be computed on
         * request.
         */
        private val compilerFeatures: MutableMap<OCCompilerFeatures.Type<*>, Any?> = ConcurrentHashMap(compilerFeatures.filterValues { it != null })

        @Suppress("UNCHECKED_CAST")
        override fun <T> getCompilerFeature(feature: OCCompilerFeatures.Type<T>): T? {
            var result = compilerFeatures[feature]
            if (result == null) {
                result = feature.compute(this) ?: nullValue
                // When two threads compute the same feature, the first stored value wins, but each
                // caller returns its own computed result.
                compilerFeatures.putIfAbsent(feature, result)
            }
            // The marker is turned back into null. A value of the wrong type also yields null,
            // because the cast is a safe one.
            return if (result == nullValue) null else result as? T
        }

        override fun areGNUExtensionsEnabled(): Boolean {
            return gnuExtensions
        }

        override fun isGNUCompatible(): Boolean {
            return isGnuCompatible
        }

        override fun areMSExtensionsEnabled(): Boolean {
            return msExtensions
        }

        override fun getLanguageStandard(): OCLanguageStandard {
            return languageStandard
        }

    }
}
