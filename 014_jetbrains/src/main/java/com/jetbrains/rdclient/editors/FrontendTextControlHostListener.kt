package com.jetbrains.rdclient.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.TextControlModel
import com.jetbrains.rd.util.lifetime.Lifetime

/** Told of each editor bound to a text control of a client session, for as long as [lifetime] lasts. */
interface FrontendTextControlHostListener {
  fun editorBound(lifetime: Lifetime, appSession: ClientAppSession, textControlId: TextControlId, editorModel: TextControlModel, editor: Editor)

  companion object {
    val EP_NAME = ExtensionPointName<FrontendTextControlHostListener>("com.intellij.rdclient.textControlHostListener")
  }
}
