// Stand-in for the host's application starters: the host picks one by the command, its first argument.
package com.intellij.openapi.application

interface ApplicationStarter {
  val commandName: String? get() = null

  @Deprecated("Use start")
  val requiredModality: Int get() = NOT_IN_EDT

  fun premain(args: List<String>) {}

  fun main(args: List<String>) {}

  fun isHeadless(): Boolean = true

  fun canProcessExternalCommandLine(): Boolean = false

  suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): com.intellij.ide.CliResult =
    throw UnsupportedOperationException("Class ${javaClass.name} must implement processExternalCommandLine")

  companion object {
    const val NON_MODAL: Int = 1
    const val ANY_MODALITY: Int = 2
    const val NOT_IN_EDT: Int = 3
  }
}

abstract class ModernApplicationStarter : ApplicationStarter {
  @Deprecated("Use start")
  override val requiredModality: Int get() = ApplicationStarter.NOT_IN_EDT

  final override fun main(args: List<String>): Unit = throw UnsupportedOperationException("Use start(args)")

  abstract suspend fun start(args: List<String>)
}
