package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.protocol.SolutionExtListener
import com.jetbrains.rd.util.lifetime.Lifetime

/** Fills each local-changes window model a client creates, for as long as the model lives. */
internal class BackendLocalChangesWindowModelListener : SolutionExtListener<LocalChangesWindowModel> {
  override fun extensionCreated(lifetime: Lifetime, session: ClientProjectSession, model: LocalChangesWindowModel) {
    BackendLocalChangesWindowHandler(session, lifetime, model)
  }
}
