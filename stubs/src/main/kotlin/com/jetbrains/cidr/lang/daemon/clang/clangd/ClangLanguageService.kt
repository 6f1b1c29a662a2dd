// Stand-in for the C/C++ language core's clangd service of a project: it starts the real clangd (a language server
// over standard input and output) as the registered bridge sets it up, opens a file in it, takes the diagnostics
// clangd publishes and passes them through the bridge's filter, as the host's annotator does.
package com.jetbrains.cidr.lang.daemon.clang.clangd

import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.jetbrains.cidr.lang.OCFileTypeHelpers
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangDiagnostic
import com.jetbrains.cidr.lang.daemon.clang.clangd.annotator.ClangErrorsAnnotatorPass
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.Obfuscator
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.Trustworthiness
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

class ClangLanguageService(private val project: Project) {
  enum class Kind { Clangd, StatelessIndexer, Indexer }

  /** What clangd reported for a file: the diagnostics the bridge kept, those it suppressed, and the trust in the command. */
  class Annotation(val kept: List<ClangDiagnostic>, val suppressed: List<ClangDiagnostic>, val trustworthiness: Trustworthiness)

  /** Runs clangd on [file]; null when no bridge is registered or the bridge does not handle the file. */
  fun annotate(file: VirtualFile, clangd: String = "clangd"): Annotation? {
    val bridge = ClangdBridgeInterface.getInstance() ?: return null
    if (!bridge.isSupported(file) || !bridge.isClangdKindSupported(Kind.Clangd)) return null
    val psiFile = PsiManager.getInstance(project).findFile(file) ?: return null
    val root = project.basePath ?: file.parent!!.path
    val facade = bridge.createClangIdeFacade(root, Kind.Clangd)
    val obfuscator = bridge.createObfuscator()
    val compileCommands = File(facade.moduleExecutionRoot, "compile_commands.json")
    val hasCommand = compileCommands.isFile && compileCommands.readText().contains(file.name)
    val trustworthiness = Trustworthiness(!hasCommand, false)
    val diagnostics = LspSession(listOf(clangd) + facade.getServerArguments(), File(facade.moduleExecutionRoot), obfuscator).use {
      it.diagnostics(file)
    }
    val before = ClangErrorsAnnotatorPass.getSuppressed(psiFile).size
    val kept = bridge.filterDiagnostics(psiFile, trustworthiness, diagnostics)
    return Annotation(kept, ClangErrorsAnnotatorPass.getSuppressed(psiFile).drop(before), trustworthiness)
  }

  /** One clangd process, spoken to in the language server protocol (JSON-RPC with Content-Length headers). */
  private class LspSession(command: List<String>, directory: File, private val obfuscator: Obfuscator) : AutoCloseable {
    private val process = ProcessBuilder(command).directory(directory).redirectError(ProcessBuilder.Redirect.DISCARD).start()
    private val input: InputStream = process.inputStream
    private val output: OutputStream = process.outputStream
    private var nextId = 1

    fun diagnostics(file: VirtualFile): List<ClangDiagnostic> {
      val text = String(file.contentsToByteArray(), StandardCharsets.UTF_8)
      request("initialize", buildJsonObject {
        put("processId", ProcessHandle.current().pid())
        put("rootUri", File(file.parent!!.path).toURI().toString())
        putJsonObject("capabilities") {}
      })
      notify("initialized", buildJsonObject {})
      val uri = file.toNioPath().toUri().toString()
      notify("textDocument/didOpen", buildJsonObject {
        putJsonObject("textDocument") {
          put("uri", uri)
          put("languageId", if (OCFileTypeHelpers.getLanguageKind(file.name) == CLanguageKind.C) "c" else "cpp")
          put("version", 1)
          put("text", text)
        }
      })
      while (true) {
        val message = read() ?: error("clangd ended without diagnostics for ${file.name}")
        if (message["method"]?.jsonPrimitive?.content != "textDocument/publishDiagnostics") continue
        val params = message["params"]!!.jsonObject
        if (!sameFile(params["uri"]!!.jsonPrimitive.content, uri)) continue
        return params["diagnostics"]!!.jsonArray.map { toDiagnostic(it.jsonObject, text) }
      }
    }

    private fun sameFile(a: String, b: String) = File(java.net.URI(a)).canonicalFile == File(java.net.URI(b)).canonicalFile

    private fun toDiagnostic(json: JsonObject, text: String): ClangDiagnostic {
      val range = json["range"]!!.jsonObject
      fun offset(position: JsonElement): Int {
        val line = position.jsonObject["line"]!!.jsonPrimitive.int
        val character = position.jsonObject["character"]!!.jsonPrimitive.int
        var offset = 0
        repeat(line) { offset = text.indexOf('\n', offset).let { if (it < 0) text.length else it + 1 } }
        return minOf(offset + character, text.length)
      }
      val start = offset(range["start"]!!)
      val severity = when (json["severity"]?.jsonPrimitive?.int) {
        1 -> HighlightSeverity.ERROR
        2 -> HighlightSeverity.WARNING
        3 -> HighlightSeverity.WEAK_WARNING
        else -> HighlightSeverity.INFORMATION
      }
      return ClangDiagnostic(json["code"]?.jsonPrimitive?.content, severity, json["message"]!!.jsonPrimitive.content,
                             TextRange(start, maxOf(start, offset(range["end"]!!))), range["start"]!!.jsonObject["line"]!!.jsonPrimitive.int)
    }

    private fun request(method: String, params: JsonObject?): JsonObject {
      val id = nextId++
      send(buildJsonObject { put("jsonrpc", "2.0"); put("id", id); put("method", method); params?.let { put("params", it) } })
      while (true) {
        val message = read() ?: error("clangd ended before answering $method")
        if ((message["id"] as? JsonPrimitive)?.content == id.toString() && "method" !in message) {
          message["error"]?.let { error("clangd refused $method: $it") }
          return message
        }
      }
    }

    private fun notify(method: String, params: JsonObject?) =
      send(buildJsonObject { put("jsonrpc", "2.0"); put("method", method); params?.let { put("params", it) } })

    private fun send(message: JsonObject) {
      val body = message.toString().toByteArray(StandardCharsets.UTF_8)
      LOG.debug("--> " + obfuscator.obfuscate(message.toString()))
      output.write("Content-Length: ${body.size}\r\n\r\n".toByteArray(StandardCharsets.US_ASCII))
      output.write(body)
      output.flush()
    }

    private fun read(): JsonObject? {
      var length = -1
      while (true) {
        val line = readLine() ?: return null
        if (line.isEmpty()) break
        if (line.startsWith("Content-Length:", ignoreCase = true)) length = line.substringAfter(':').trim().toInt()
      }
      val body = input.readNBytes(length)
      if (body.size < length) return null
      val text = String(body, StandardCharsets.UTF_8)
      LOG.debug("<-- " + obfuscator.obfuscate(text))
      return Json.parseToJsonElement(text) as? JsonObject
    }

    private fun readLine(): String? {
      val line = StringBuilder()
      while (true) {
        val c = input.read()
        if (c < 0) return null
        if (c == '\n'.code) return line.toString().trimEnd('\r')
        line.append(c.toChar())
      }
    }

    override fun close() {
      try {
        request("shutdown", null)
        notify("exit", null)
      }
      catch (e: Exception) {
        LOG.debug("clangd did not shut down: $e")
      }
      if (!process.waitFor(10, TimeUnit.SECONDS)) process.destroyForcibly()
    }
  }

  companion object {
    private val LOG = Logger.getInstance(ClangLanguageService::class.java)

    @JvmStatic
    fun getInstance(project: Project): ClangLanguageService = project.service()
  }
}
