package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdCefFrame
import org.cef.browser.CefFrame

internal val LOG: Logger = Logger.getInstance("#com.jetbrains.rdserver.cef")

/** A frame of a page shown by a client, as the client described it. */
class BackendCefFrame(private val model: RdCefFrame) : CefFrame {
  override fun getIdentifier(): String = model.identifier
  override fun getName(): String? = model.name
  override fun getURL(): String? = model.url
  override fun isMain(): Boolean = model.isMain
}

fun RdCefFrame.fromModel(): CefFrame = BackendCefFrame(this)
