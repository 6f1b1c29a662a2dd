package com.jetbrains.rdclient.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property

/** The text controls (editors) of a client session: set while an editor releases its lock on the document. */
class FrontendTextControlHost {
  val editorIsReleasingLock: IProperty<Boolean> = Property(false)

  companion object {
    fun getInstance(session: ClientAppSession): FrontendTextControlHost = session.service()
  }
}
