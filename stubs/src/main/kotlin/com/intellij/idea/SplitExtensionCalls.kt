// Stand-in host: how the host calls the extensions of its split-mode points, for `ext <point> <class>` in a project
// session (entries of ExtensionCalls).
package com.intellij.idea

import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.rd.util.lifetime
import com.intellij.platform.rpc.backend.RemoteApiBean
import com.intellij.platform.rpc.backend.RemoteApis
import com.jetbrains.rd.framework.impl.RdReactiveBase
import com.jetbrains.rd.ide.model.solution
import com.jetbrains.rd.protocol.SolutionExtListener
import com.jetbrains.rider.protocol.protocol
import java.io.PrintStream
import java.lang.reflect.ParameterizedType

object SplitExtensionCalls {
  /** A remote API: a client asks for it, and the host creates the implementation that serves it. */
  fun remoteApi(extension: Any, session: ProjectSession, out: PrintStream) {
    val bean = extension as RemoteApiBean
    val api = RemoteApis.get(Class.forName(bean.interfaceClass, true, extension.javaClass.classLoader))
    out.println("remote API ${bean.interfaceClass} served by ${api.javaClass.name}")
  }

  /**
   * A backend listener of a client's protocol model: the model of its type is created in the project's solution (as a
   * client creates it), and the listener hears of it for the project's session of the local client, for the project's
   * lifetime.
   */
  @Suppress("UNCHECKED_CAST")
  fun backendSolutionExtListener(extension: Any, session: ProjectSession, out: PrintStream) {
    val modelType = generateSequence<Class<*>>(extension.javaClass) { it.superclass }.flatMap { it.genericInterfaces.asSequence() }
      .filterIsInstance<ParameterizedType>().first { it.rawType == SolutionExtListener::class.java }.actualTypeArguments.first() as Class<RdReactiveBase>
    val project = session.project
    val model = project.protocol.solution.getOrCreateExtension(modelType) { modelType.getDeclaredConstructor().newInstance() }
    val clientSession = ClientSessionsManager.getInstance().let { it.projectSession(project, it.localSession) }
    (extension as SolutionExtListener<Any>).extensionCreated(project.lifetime, clientSession, model)
    out.println("model ${model.javaClass.simpleName} created; ${extension.javaClass.name} heard of it")
  }
}
