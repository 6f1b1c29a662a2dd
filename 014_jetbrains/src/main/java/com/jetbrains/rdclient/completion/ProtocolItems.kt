package com.jetbrains.rdclient.completion

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementDecorator
import com.jetbrains.rider.editorActions.RiderPatchEngineProtocolItem

/** The backend's item this completion item is, or wraps (through any number of decorators). */
fun LookupElement.tryGetProtocolItem(): RiderPatchEngineProtocolItem? = when (this) {
  is RiderPatchEngineProtocolItem -> this
  is LookupElementDecorator<*> -> delegate.tryGetProtocolItem()
  else -> null
}
