package com.jetbrains.rdclient.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.jetbrains.rd.ide.model.fileEditorsModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdclient.client.protocolModel
import com.jetbrains.rdclient.vfs.FrontendVirtualFileManager
import java.util.concurrent.atomic.AtomicBoolean

/** The documents of a client session: each file the backend opens an editor for has its document loaded first. */
class FrontendDocumentHost(private val session: ClientAppSession) {
  private val subscribed = AtomicBoolean()
  private val lifetime = LifetimeDefinition()

  /** Subscribes, once, to the files the backend opens in the session's projects. */
  fun ensureProtocolSubscriptionsReady() {
    if (!subscribed.compareAndSet(false, true)) return
    for (projectSession in session.projectSessions) {
      val model = runCatching { projectSession.protocolModel }.getOrNull() ?: continue
      model.fileEditorsModel.composites.view(lifetime) { _, compositeId, _ ->
        FrontendVirtualFileManager.getInstance().getVirtualFile(compositeId.fileId)?.let { FileDocumentManager.getInstance().getDocument(it) }
      }
    }
  }

  companion object {
    fun getInstance(session: ClientAppSession): FrontendDocumentHost = session.service()
  }
}
