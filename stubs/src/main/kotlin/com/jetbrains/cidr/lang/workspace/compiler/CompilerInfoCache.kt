// Stand-in for the C/C++ language core's compiler info collection: runs each scheduled configuration's compiler on an
// empty input (`-E -dM -v`) with its switches, and fills its settings with what the compiler reports: predefined
// macros, header search paths (given with -I and built in), the language standard and type sizes.
package com.jetbrains.cidr.lang.workspace.compiler

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.util.containers.MultiMap
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.CUDALanguageKind
import com.jetbrains.cidr.lang.OCLanguageStandard
import com.jetbrains.cidr.lang.toolchains.CidrCompilerSwitches
import com.jetbrains.cidr.lang.workspace.OCLanguageCompilerSettings
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath
import com.jetbrains.cidr.toolchains.CidrToolEnvironment
import java.io.File
import java.util.concurrent.TimeUnit

class CompilerInfoCache {
  fun createSession(indicator: ProgressIndicator?): Session = Session(indicator)

  class Session(private val indicator: ProgressIndicator?) {
    private val jobs = mutableListOf<() -> Unit>()

    fun schedule(id: String, configuration: OCResolveConfiguration.ModifiableModel, environment: CidrToolEnvironment, workingDir: String) {
      for (settings in configuration.allLanguageCompilerSettings) {
        jobs += { collect(id, settings, environment, workingDir) }
      }
    }

    /** Runs every scheduled job; the errors of each go to [messages] under the configuration id. */
    fun waitForAll(messages: MultiMap<String, String>) {
      for (job in jobs) {
        indicator?.checkCanceled()
        try {
          job()
        }
        catch (e: CompilerInfoException) {
          messages.putValue(e.id, e.message)
        }
      }
      jobs.clear()
    }
  }

  private class CompilerInfoException(val id: String, message: String) : Exception(message)

  companion object {
    private fun collect(id: String, settings: OCLanguageCompilerSettings, environment: CidrToolEnvironment, workingDir: String) {
      val compiler = settings.compilerExecutable ?: throw CompilerInfoException(id, "No compiler for ${settings.languageKind}")
      val switches = settings.compilerSwitches?.getList(CidrCompilerSwitches.Format.RAW).orEmpty()
      val language = when (settings.languageKind) {
        CLanguageKind.C -> "c"
        CLanguageKind.OBJ_C -> "objective-c"
        CLanguageKind.OBJ_CPP -> "objective-c++"
        CUDALanguageKind.CUDA -> "cuda"
        else -> "c++"
      }
      // Every compiler kind gets this GCC-style command here, MSVC included, while the real cache
      // collects from MSVC-style compilers with switches of their own.
      val command = listOf(environment.toLocalPath(compiler.path), "-x", language) + switches + listOf("-E", "-dM", "-v", "-")
      val dir = File(workingDir).takeIf { it.isDirectory } ?: settings.compilerWorkingDir?.takeIf { it.isDirectory }
      val process = try {
        // The process inherits this IDE's own environment variables and uses environment only for
        // toLocalPath, unlike the real cache, which runs the compiler through the tool
        // environment.
        ProcessBuilder(command).directory(dir).redirectInput(ProcessBuilder.Redirect.from(File("/dev/null"))).start()
      }
      catch (e: java.io.IOException) {
        throw CompilerInfoException(id, "Cannot run ${compiler.path}: ${e.message}")
      }
      val errors = StringBuilder()
      val errorReader = Thread { errors.append(process.errorStream.bufferedReader().readText()) }.apply { start() }
      val defines = process.inputStream.bufferedReader().readLines().filter { it.startsWith("#define ") }
      errorReader.join()
      if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly()
      if (process.exitValue() != 0) throw CompilerInfoException(id, "${compiler.path} failed: ${errors.lines().lastOrNull { it.isNotBlank() }}")

      val macros = defines.associate { line -> line.removePrefix("#define ").let { it.substringBefore(' ') to it.substringAfter(' ', "") } }
      val isCpp = settings.languageKind.isCpp
      val features = LinkedHashMap<OCCompilerFeatures.Type<*>, Any?>()
      (if (isCpp) macros["__cplusplus"] else macros["__STDC_VERSION__"])?.trimEnd('L', 'l')?.toLongOrNull()
        ?.let { OCLanguageStandard.fromVersionMacro(isCpp, it) }
        ?.let { features[OCCompilerFeatures.LANGUAGE_STANDARD] = it }
      if (!isCpp && OCCompilerFeatures.LANGUAGE_STANDARD !in features) features[OCCompilerFeatures.LANGUAGE_STANDARD] = OCLanguageStandard.C89
      for ((type, macro) in listOf(OCCompilerFeatures.TypeSize.LONG to "__SIZEOF_LONG__", OCCompilerFeatures.TypeSize.WCHAR_T to "__SIZEOF_WCHAR_T__",
                                   OCCompilerFeatures.TypeSize.POINTER to "__SIZEOF_POINTER__")) {
        macros[macro]?.toShortOrNull()?.let { features[type] = it }
      }

      val userPaths = switches.withIndex().mapNotNull { (i, s) ->
        when {
          s == "-I" -> switches.getOrNull(i + 1)
          s.startsWith("-I") -> s.removePrefix("-I")
          else -> null
        }
      }.map { HeadersSearchPath.includes(if (File(it).isAbsolute || dir == null) it else File(dir, it).path) }
      val errorLines = errors.lines()
      val builtIn = errorLines.dropWhile { !it.startsWith("#include <...> search starts here:") }.drop(1)
        .takeWhile { !it.startsWith("End of search list.") }
        .map { HeadersSearchPath.builtInHeaders(File(it.trim()).normalize().path) }

      settings.preprocessorDefines = defines
      settings.compilerFeatures = features
      settings.headersSearchPaths = userPaths + builtIn
    }
  }
}
