package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.ide.model.solution
import com.jetbrains.rd.platform.protocol.IdeRdDispatcher
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.ConcurrentHashMap

private val protocols = ConcurrentHashMap<ClientAppSession, IProtocol>()

/** The protocol to a client, made for its session when first asked for and ended when the session ends. */
val ClientAppSession.protocol: IProtocol
  get() = protocols.computeIfAbsent(this) { session ->
    val lifetime = LifetimeDefinition()
    Disposer.register(session) {
      protocols.remove(session)
      lifetime.terminate()
    }
    Protocol("${session.name} backend", IdeRdDispatcher(), lifetime)
  }

/** The models a client's project session shares with the client. */
val ClientProjectSession.protocolModel: Solution
  get() = appSession.protocol.solution
