package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.configuration.EnvironmentVariablesData
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.project.Project

/**
 * The command line of a GDB server as a target gives it: its program, its argument line (split like a shell does, with
 * quotes), its working folder (the project's when none is given) and environment. `$ProjectFileDir$` in the arguments
 * and folder stands for the project's folder.
 */
class RunParametersHelper(val project: Project, val executable: String, val arguments: String, val workingDirectory: String?,
                          val environment: EnvironmentVariablesData) {
  private fun expand(text: String) = text.replace("\$ProjectFileDir\$", project.basePath ?: "")

  fun expandedCommandLine(): GeneralCommandLine {
    val commandLine = GeneralCommandLine(listOf(expand(executable.trim())) + splitArguments(expand(arguments)))
    commandLine.withWorkDirectory(workingDirectory?.takeIf { it.isNotBlank() }?.let { expand(it) } ?: project.basePath)
    environment.configureCommandLine(commandLine, true)
    return commandLine
  }

  companion object {
    /** Splits an argument line at blanks outside quotes; quotes group and are dropped, a backslash takes the next character. */
    fun splitArguments(line: String): List<String> {
      val result = mutableListOf<String>()
      val current = StringBuilder()
      var quote: Char? = null
      var inArgument = false
      var i = 0
      while (i < line.length) {
        val c = line[i]
        when {
          c == '\\' && i + 1 < line.length -> { current.append(line[++i]); inArgument = true }
          quote != null && c == quote -> quote = null
          quote == null && (c == '"' || c == '\'') -> { quote = c; inArgument = true }
          quote == null && c.isWhitespace() -> {
            if (inArgument) result += current.toString()
            current.clear()
            inArgument = false
          }
          else -> { current.append(c); inArgument = true }
        }
        i++
      }
      if (inArgument) result += current.toString()
      return result
    }
  }
}
