// Stand-in for the IDE's rd helpers: the lifetime of a project, coroutines under a lifetime with a modal progress,
// and call handlers that suspend.
package com.intellij.openapi.rd.util

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

private val PROJECT_LIFETIME = Key.create<LifetimeDefinition>("project.lifetime")

/** Ends when the project is disposed. */
val Project.lifetime: Lifetime
  get() = synchronized(this) {
    getUserData(PROJECT_LIFETIME) ?: LifetimeDefinition().also { definition ->
      putUserData(PROJECT_LIFETIME, definition)
      if (!Disposer.tryRegister(this, { definition.terminate() })) definition.terminate()
    }
  }

/** Runs [action] in a coroutine cancelled when the lifetime ends; the title is logged as the progress the user sees. */
fun Lifetime.launchWithModalProgress(project: Project, title: String, action: suspend CoroutineScope.() -> Unit): Job {
  Logger.getInstance("#com.intellij.openapi.rd.util").info("${project.name}: $title")
  val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  onTermination { scope.cancel() }
  return scope.launch(block = action)
}

/** Answers the other side's calls with a suspending [handler], run on [handlerScheduler]. */
fun <TReq, TRes> RdCall<TReq, TRes>.setSuspendPreserveClientId(handlerScheduler: IScheduler? = null, handler: suspend (Lifetime, TReq) -> TRes) =
  set(handlerScheduler) { lifetime, request -> runBlocking { handler(lifetime, request) } }
