package com.jetbrains.cidr.radler.projectmodel

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.protocol.SolutionExtListener
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rider.model.RadProjectModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hands the version the backend reports after each reload to [RadProjectModelHost.onBackendReload], so the frontend
 * knows which of its project-model versions the backend has.
 */
class RadProjectModelExtListener : SolutionExtListener<RadProjectModel> {
  override fun extensionCreated(lifetime: Lifetime, session: ClientProjectSession, model: RadProjectModel) {
    val project = session.project
    model.reloaded.advise(lifetime) { version ->
      project.service<ReloadScope>().coroutineScope.launch {
        RadProjectModelHost.getInstance(project).onBackendReload(version)
      }
    }
  }

  /**
   * The project's scope for the reload reports: onBackendReload takes the write lock, which the protocol thread
   * delivering the report must not wait for.
   */
  @Service(Service.Level.PROJECT)
  class ReloadScope(val coroutineScope: CoroutineScope)
}
