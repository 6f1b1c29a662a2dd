// Stand-in for the IDE's protocol host of a project: the frontend side of the protocol to the language backend (on
// the UI thread's dispatcher), with the backend started beside it. It calls the registered solution extension
// listeners (`com.intellij.rdclient.solutionExtListener`) whose model type matches each model created.
package com.jetbrains.rider.protocol

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.model.solution
import com.jetbrains.rd.platform.protocol.IdeRdDispatcher
import com.jetbrains.rd.protocol.SolutionExtListener
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.lang.reflect.ParameterizedType

class ProtocolHost(private val project: Project) : Disposable {
  private val lifetime = LifetimeDefinition()
  val protocol: IProtocol = Protocol("${project.name} frontend", IdeRdDispatcher(), lifetime)

  init {
    val session: ClientProjectSession = ClientSessionsManager.getInstance().let { it.projectSession(project, it.localSession) }
    protocol.solution.addExtensionListener { model ->
      for (listener in ExtensionPointName<SolutionExtListener<Any>>("com.intellij.rdclient.solutionExtListener").extensionList) {
        if (modelType(listener)?.isInstance(model) == true) {
          try {
            listener.extensionCreated(lifetime, session, model)
          }
          catch (e: Exception) {
            Logger.getInstance(ProtocolHost::class.java).error("Solution extension listener ${listener.javaClass.name} failed", e)
          }
        }
      }
    }
    RadLanguageBackend(protocol, lifetime, project).start()
  }

  private fun modelType(listener: Any): Class<*>? =
    generateSequence<Class<*>>(listener.javaClass) { it.superclass }.flatMap { it.genericInterfaces.asSequence() }
      .filterIsInstance<ParameterizedType>().firstOrNull { it.rawType == SolutionExtListener::class.java }
      ?.actualTypeArguments?.firstOrNull() as? Class<*>

  override fun dispose() {
    lifetime.terminate()
  }
}

val Project.protocolHost: ProtocolHost get() = service()

val Project.protocol: IProtocol get() = protocolHost.protocol
