/*
 * Mirrors the solution model's loaded flag into a local property, which starts false and follows
 * it for the service's lifetime.
 */
package com.jetbrains.rider.projectView

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.platform.util.idea.LifetimedService

/** Whether the backend has loaded the project's solution, as its solution model says. */
class SolutionLifecycleHost(private val project: Project) : LifetimedService() {
  val isBackendLoaded: IProperty<Boolean> = Property(false)

  init {
    // runCatching keeps construction from failing when the solution model is unavailable;
    // isBackendLoaded then stays false.
    runCatching { project.solution }.getOrNull()?.isLoaded?.advise(serviceLifetime) { isBackendLoaded.set(it) }
  }

  companion object {
    fun getInstance(project: Project): SolutionLifecycleHost = project.service()
  }
}
