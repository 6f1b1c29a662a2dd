/*
 * Starts an unattended host by running the setup in UnattendedStarterUtil and then handing the
 * launch to another application starter chosen from the command line. Arguments lose their leading
 * element and whatever stripRemoteDevArguments removes. The first remaining argument selects a
 * registered starter, and IdeStarter is the fallback. The same cleaned list reaches premain, start
 * and external command-line handling, so the delegate never sees the stripped options.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.ide.CommandLineProcessor
import com.intellij.ide.findStarter
import com.intellij.idea.IdeStarter
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.application.asContextElement
import com.jetbrains.rdserver.tcp.DefaultPort
import com.jetbrains.rdserver.tcp.PortSpec
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withContext

@Suppress("UnstableApiUsage")
open class UnattendedHostUniversalStarter : ModernApplicationStarter() {

  /**
   * Drops the first argument before stripping, so index 0 of the result is the delegate's command
   * name.
   */
  private fun getCleanedArguments(args: List<String>): List<String> = UnattendedStarterUtil.stripRemoteDevArguments(args.drop(1)).toList()

  /**
   * An empty list, or a first argument that findStarter does not resolve, yields a new IdeStarter.
   */
  private fun getDelegateStarter(args: List<String>): ApplicationStarter {
    if (args.getOrNull(0) != null) {
      val starter = findStarter(args[0])
      if (starter != null) {
        return starter
      }
    }
    return IdeStarter()
  }

  /**
   * override it if you want to use a different default port value
   */
  open val defaultPort: PortSpec = DefaultPort

  private var isHeadless = false

  override fun premain(args: List<String>) {
    UnattendedStarterUtil.premain()
    val cleanedArgs = getCleanedArguments(args)
    getDelegateStarter(cleanedArgs).premain(cleanedArgs)
  }

  /**
   * override this method to do something before delegating the call to [UnattendedHostUniversalStarter.start] to the [getDelegateStarter]
   */
  open suspend fun beforeDelegatingInStart(args: List<String>) {
  }

  override suspend fun start(args: List<String>) {
    // Setup gets the arguments after dropping only the first one, before stripping, so it still
    // sees the options the delegate will not get.
    UnattendedStarterUtil.start(defaultPort, args.drop(1))
    val cleanedArgs = getCleanedArguments(args)

    // The hook runs before the delegate is resolved and receives the cleaned arguments.
    beforeDelegatingInStart(cleanedArgs)
    val delegateStarter = getDelegateStarter(cleanedArgs)
    if (delegateStarter is ModernApplicationStarter) {
      delegateStarter.start(cleanedArgs)
    }
    else {
      @Suppress("DEPRECATION")
      val modality = delegateStarter.requiredModality
      // NOT_IN_EDT keeps the caller's context, ANY_MODALITY uses the EDT with any modality state,
      // and every other value uses the plain EDT.
      val context = when (modality) {
        ApplicationStarter.NOT_IN_EDT -> EmptyCoroutineContext
        ApplicationStarter.ANY_MODALITY -> Dispatchers.EDT + ModalityState.any().asContextElement()
        else -> Dispatchers.EDT
      }
      withContext(context) {
        delegateStarter.main(cleanedArgs)
      }
    }
  }

  override fun isHeadless(): Boolean {
    return isHeadless
  }

  override fun canProcessExternalCommandLine(): Boolean = true

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult {
    // Awaits the processor's future so the suspending caller receives the CliResult directly.
    return CommandLineProcessor.processExternalCommandLine(getCleanedArguments(args), currentDirectory).future.await()
  }
}
