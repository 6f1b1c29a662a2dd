/*
 * Checks what RadProjectModelHost sends to the backend's radProjectModel for a committed C++
 * workspace. It also checks three helpers that turn compiler data into backend settings.
 * commitSource builds one configuration for one source file, compiled by /usr/bin/g++ with C++17
 * and an include folder. It collects compiler info for that configuration and commits it under a
 * write action. The sync test waits until the backend model has both header files and the host
 * reports the project synced and loaded. It then checks toolset settings, header list, roots,
 * name, file kinds and entry-point answers. The other tests call the compiler features provider,
 * the header path split and the define parser directly.
 */
package com.jetbrains.cidr.radler.projectmodel

import com.intellij.idea.ProjectSession
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.util.containers.MultiMap
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.daemon.OCFileWideHighlighter
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.workspace.OCWorkspace
import com.jetbrains.cidr.lang.workspace.compiler.CompilerInfoCache
import com.jetbrains.cidr.lang.workspace.compiler.GCCCompilerKind
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath
import com.jetbrains.cidr.radler.protocol.RadSymbolsHost
import com.jetbrains.cidr.toolchains.CidrToolEnvironment
import com.jetbrains.rider.model.RadCompilerKind
import com.jetbrains.rider.model.RadLanguageStandard
import com.jetbrains.rider.model.RadSizeTUnderlyingType
import com.jetbrains.rider.model.RadTargetArchitecture
import com.jetbrains.rider.model.radProjectModel
import com.jetbrains.rider.projectView.solution
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Path
import kotlin.io.path.writeText

/** The C++ project model the frontend syncs to the language backend from the workspace a project model commits. */
class RadProjectModelHostTest {
  /**
   * runBlocking is needed because writeAction suspends. The source's folder is the compiler's
   * working folder, so -Iinclude resolves to dir/include.
   */
  private fun commitSource(project: Project, source: Path) = runBlocking {
    val model = OCWorkspace.getInstance(project).getModifiableModel("TEST")
    val configuration = model.addConfiguration("main", "main")
    configuration.getLanguageCompilerSettings(CLanguageKind.CPP).apply {
      setCompiler(GCCCompilerKind, File("/usr/bin/g++"), source.parent.toFile())
      setCompilerSwitches(CidrCompilerSwitches(listOf("-std=c++17", "-Iinclude")))
    }
    configuration.addSource(VfsUtilCore.fileToUrl(source.toFile()), CLanguageKind.CPP)
    // Compiler info for configuration main must be collected before preCommit and commit, so the
    // committed configuration carries the compiler's defines and features; waitForAll waits for
    // the query.
    CompilerInfoCache().createSession(null).apply { schedule("main", configuration, object : CidrToolEnvironment() {}, source.parent.toString()) }.waitForAll(MultiMap())
    model.preCommit()
    // The workspace model is committed inside a write action.
    writeAction { model.commit() }
  }

  /**
   * Polls every 50 ms and throws IllegalStateException naming what after 30 seconds.
   */
  private fun waitFor(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30_000
    while (!condition()) {
      check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
      Thread.sleep(50)
    }
  }

  @Test
  fun `committed sources reach the backend with their toolset settings and the project gets synced`(@TempDir dir: Path, @TempDir outside: Path) {
    dir.resolve("main.cpp").writeText("#include \"util.h\"\nint main() { return 0; }\n")
    dir.resolve("util.h").writeText("int util();\n")
    dir.resolve("other.cpp").writeText("int other() { return 1; }\n")
    // lib.cpp lies in a second temp folder outside the project root, so it must count as out of
    // the project.
    outside.resolve("lib.cpp").writeText("int lib() { return 2; }\n")
    val session = ProjectSession.open(dir)
    try {
      val project = session.project
      commitSource(project, dir.resolve("main.cpp"))
      val model = project.solution.radProjectModel
      val host = RadProjectModelHost.getInstance(project)
      // The header count reaches 2 only once util.h and other.cpp are both sent. isProjectSynced
      // is read under a read action.
      waitFor("the project model sync") { model.headerFiles.size == 2 && runReadAction { host.isProjectSynced } && host.isProjectLoaded }

      // Source files are keyed by absolute path string.
      val settings = model.sourceFiles.getValue(dir.resolve("main.cpp").toString()).toolsetSettings
      assertEquals(RadCompilerKind.GCC, settings.compilerKind)
      assertEquals(RadLanguageStandard.Cpp17, settings.languageStandard)
      // These values come from what the local g++ reports; the expectations match a 64-bit x86
      // Linux g++.
      assertEquals(RadTargetArchitecture.AMD64, settings.targetArchitecture)
      assertEquals(RadSizeTUnderlyingType.UNSIGNED_LONG, settings.languageDialect.sizeTUnderlyingType)
      // -std=c++17 is strict ANSI: a GNU-compatible compiler without GNU extensions.
      assertTrue(settings.languageDialect.gnuCompatible && settings.languageDialect.cxxStructuredBindings)
      assertFalse(settings.languageDialect.gnuExtensions || settings.languageDialect.cxxConcepts)
      // The user include path comes first, resolved against the compiler's working folder.
      assertEquals(dir.resolve("include").toString(), settings.includePaths.first())
      // Predefined macros come from the compiler's own defines, so GNU's __GNUC__ is among them.
      assertTrue(settings.predefinedMacros.any { it.name == "__GNUC__" })
      // C++ files of the project without source settings are sent as headers.
      assertEquals(setOf(dir.resolve("util.h").toString(), dir.resolve("other.cpp").toString()), model.headerFiles.toSet())
      // The project folder is the only source root, and the model is named after the project.
      assertEquals(listOf(dir.toString()), model.sourceRoots.toList())
      assertEquals(project.name, model.name.valueOrNull)

      // The file scope provider asks the synced model through the host's highlighter.
      val fs = LocalFileSystem.getInstance()
      assertEquals(OCFileWideHighlighter.SourceFileKind.PROJECT_SOURCE, OCFileWideHighlighter.getSourceFileKind(project, fs.findFileByNioFile(dir.resolve("main.cpp"))!!))
      // other.cpp is sent as a header but still counts as a project source, while lib.cpp outside
      // the root does not.
      assertEquals(OCFileWideHighlighter.SourceFileKind.PROJECT_SOURCE, OCFileWideHighlighter.getSourceFileKind(project, fs.findFileByNioFile(dir.resolve("other.cpp"))!!))
      assertEquals(OCFileWideHighlighter.SourceFileKind.OUT_OF_PROJECT, OCFileWideHighlighter.getSourceFileKind(project, fs.findFileByNioFile(outside.resolve("lib.cpp"))!!))

      // The symbols host answers entry-point questions from the backend.
      val main = fs.findFileByNioFile(dir.resolve("main.cpp"))!!
      val symbols = RadSymbolsHost.getInstance(project)
      assertTrue(symbols.isEntryPointOffset(main, 22))
      assertFalse(symbols.isEntryPointOffset(main, 18))
      assertTrue(symbols.isInEntryPoint(main, 30))
    }
    finally {
      session.close()
    }
  }

  @Test
  fun `a compiler feature reported as null is computed instead of failing`() {
    // The map reports CXX_LAMBDAS as null, so the provider computes the feature itself, which for
    // CPP14 gives true.
    val provider = RadProjectModelHost.RadCompilerFeaturesProvider(mapOf(OCCompilerFeatures.Feature.CXX_LAMBDAS to null), false, true, true,
                                                                   com.jetbrains.cidr.lang.OCLanguageStandard.CPP14)
    assertEquals(true, provider.getCompilerFeature(OCCompilerFeatures.Feature.CXX_LAMBDAS))
  }

  @Test
  fun `recursive paths are dropped, framework paths kept apart and built-in paths put last`(@TempDir dir: Path) {
    val session = ProjectSession.open(dir)
    try {
      // Of the five paths, the recursive /r is dropped and the framework path /f goes to its own
      // list. Ordinary paths keep their order, /a then /c, and the built-in /b is moved after
      // them.
      val paths = RadProjectModelHost.getInstance(session.project).extractDependenciesPaths(listOf(
        HeadersSearchPath("/a"), HeadersSearchPath("/b", isBuiltInHeaders = true), HeadersSearchPath("/r", isRecursive = true),
        HeadersSearchPath("/f", isFrameworksSearchPath = true), HeadersSearchPath("/c")))
      assertEquals(listOf("/a", "/c", "/b"), paths.includePaths)
      assertEquals(listOf("/f"), paths.frameworkPaths)
    }
    finally {
      session.close()
    }
  }

  @Test
  fun `defines give the dialect features and macros with their parameters`() {
    // The last line is not a define and adds nothing.
    val info = RadDefinesParser.extractMacroDefinitions(listOf(
      "#define __GNUC__ 12", "#define __SIZE_TYPE__ long long unsigned int", "#define MAX(a, b) ((a) > (b) ? (a) : (b))", "not a define"))
    assertTrue(info.features.hasGnuC)
    // None of the lines defines a strict ANSI or Windows macro, so both flags stay false.
    assertFalse(info.features.hasStrictAnsi || info.features.hasWinMacro)
    // "long long unsigned int" maps to UNSIGNED_LONGLONG, while the signed "long int" maps to no
    // size_t type at all.
    assertEquals(RadSizeTUnderlyingType.UNSIGNED_LONGLONG, info.features.sizeTUnderlyingType)
    // A function-like macro gets its parameter names with spaces trimmed; an object-like one has
    // null parameters, not an empty list.
    assertEquals(listOf("a", "b"), info.predefinedMacros.single { it.name == "MAX" }.parameters)
    assertNull(info.predefinedMacros.single { it.name == "__GNUC__" }.parameters)
    assertNull(RadDefinesParser.extractMacroDefinitions(listOf("#define __SIZE_TYPE__ long int")).features.sizeTUnderlyingType)
  }
}
