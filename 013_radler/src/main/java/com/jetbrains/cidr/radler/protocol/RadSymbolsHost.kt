/*
 * Provides a project-level service that answers entry-point queries about a file by delegating to
 * RadExternalSymbolsProvider, treating an unknown (null) answer as false. It also passes
 * resolve-references work-amount and progress notifications from the backend RadSymbolsModel on to
 * listeners. Each listener is registered with a Lifetime and removed when that lifetime
 * terminates. The nested extension listener sets handlers on both model signals that look up this
 * project's host and call every listener registered at that moment. Listeners added later receive
 * only later notifications.
 */
package com.jetbrains.cidr.radler.protocol

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.protocol.SolutionExtListener
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.asRdScheduler
import com.jetbrains.rider.model.RadResolveReferencesProgressParams
import com.jetbrains.rider.model.RadResolveReferencesWorkAmountParams
import com.jetbrains.rider.model.RadSymbolsModel
import java.util.concurrent.CopyOnWriteArrayList

@Service(Service.Level.PROJECT)
internal class RadSymbolsHost(private val project: Project) : LifetimedService() {

  /**
   * The provider can return null, and `?: false` turns that into false.
   */
  fun hasEntryPoint(file: PsiFile) = RadExternalSymbolsProvider.hasEntryPoint(file) ?: false
  fun isInEntryPoint(file: VirtualFile, offset: Int) = RadExternalSymbolsProvider.isInEntryPoint(project, file, offset) ?: false
  /**
   * `== true` gives the same result as `?: false`: both null and false become false.
   */
  fun isEntryPointOffset(file: VirtualFile, offset: Int) = RadExternalSymbolsProvider.isEntryPointOffset(project, file, offset) == true

  /**
   * CopyOnWriteArrayList lets the signal handlers iterate over a snapshot while listeners are
   * added or removed from other threads.
   */
  private val myResolveReferencesWorkAmountListeners = CopyOnWriteArrayList<(RadResolveReferencesWorkAmountParams) -> Unit>()
  private val myResolveReferencesProgressListeners = CopyOnWriteArrayList<(RadResolveReferencesProgressParams) -> Unit>()

  /**
   * Adding the same lambda twice stores two entries, and each termination removes only one of
   * them.
   */
  fun addResolveReferencesWorkAmountListener(lifetime: Lifetime, listener: (RadResolveReferencesWorkAmountParams) -> Unit) {
    myResolveReferencesWorkAmountListeners.add(listener)
    lifetime.onTermination {
      myResolveReferencesWorkAmountListeners.remove(listener)
    }
  }

  fun addResolveReferencesProgressListener(lifetime: Lifetime, listener: (RadResolveReferencesProgressParams) -> Unit) {
    myResolveReferencesProgressListeners.add(listener)
    lifetime.onTermination {
      myResolveReferencesProgressListeners.remove(listener)
    }
  }

  companion object {
    fun getInstance(project: Project): RadSymbolsHost = project.service()
  }

  /**
   * The host is resolved from `session.project` on every notification, so one handler pair serves
   * whichever project the session belongs to.
   */
  class RadSymbolsModelExtListener : SolutionExtListener<RadSymbolsModel> {
    override fun extensionCreated(lifetime: Lifetime, session: ClientProjectSession, model: RadSymbolsModel) {
      // Handlers run on the shared application executor pool, so listeners may be called off the
      // UI thread and concurrently with each other.
      val scheduler = AppExecutorUtil.getAppExecutorService().asRdScheduler
      // Forward backend notifications to the listeners registered on the project's host
      model.notifyResolveReferencesWorkAmount.setSuspendPreserveClientId(handlerScheduler = scheduler) { _, params ->
        getInstance(session.project).myResolveReferencesWorkAmountListeners.forEach { it(params) }
      }
      model.notifyResolveReferencesProgress.setSuspendPreserveClientId(handlerScheduler = scheduler) { _, params ->
        getInstance(session.project).myResolveReferencesProgressListeners.forEach { it(params) }
      }
    }
  }
}
