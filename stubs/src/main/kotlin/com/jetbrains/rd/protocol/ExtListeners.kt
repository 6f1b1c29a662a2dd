// Stand-in for the platform's protocol extension listeners: when a session's protocol (or a project's solution model)
// gets an extension model, the listeners registered for that model's class are called with the session's lifetime.
// The stand-in creates each listened-for model when the session binds, as the backend side would on connecting.
package com.jetbrains.rd.protocol

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.framework.base.IRdBindable
import com.jetbrains.rd.util.lifetime.Lifetime
import java.lang.reflect.ParameterizedType

object ExtListeners {
  /** Calls the root listeners for the extensions of [protocolRoot], now and as they come, while [lifetime] lives. */
  fun bindRoot(lifetime: Lifetime, session: ClientAppSession, protocolRoot: IRdBindable) =
    bind(lifetime, protocolRoot, RootExtListener.EP.extensionList, RootExtListener::class.java) { listener, model ->
      listener.extensionCreated(lifetime, session, model)
    }

  /** Calls the solution listeners for the extensions of [solution], now and as they come, while [lifetime] lives. */
  fun bindSolution(lifetime: Lifetime, session: ClientProjectSession, solution: IRdBindable) =
    bind(lifetime, solution, SolutionExtListener.EP.extensionList, SolutionExtListener::class.java) { listener, model ->
      listener.extensionCreated(lifetime, session, model)
    }

  private fun <L : Any> bind(lifetime: Lifetime, holder: IRdBindable, listeners: List<L>, type: Class<*>, call: (L, Any) -> Unit) {
    val byModel = listeners.map { modelClass(it, type) to it }
    holder.extensionCreated.advise(lifetime) { model ->
      byModel.filter { it.first.isInstance(model) }.forEach { call(it.second, model) }
    }
    for (modelClass in byModel.map { it.first }.distinct()) {
      holder.getOrCreateExtension(modelClass.kotlin) { modelClass.getDeclaredConstructor().newInstance() }
    }
  }

  /** The model class a listener is declared for (its type argument). */
  private fun modelClass(listener: Any, type: Class<*>): Class<Any> {
    val declared = generateSequence<Class<*>>(listener.javaClass) { it.superclass }
      .flatMap { it.genericInterfaces.asSequence() }
      .filterIsInstance<ParameterizedType>()
      .first { it.rawType == type }
    @Suppress("UNCHECKED_CAST")
    return declared.actualTypeArguments[0] as Class<Any>
  }
}
