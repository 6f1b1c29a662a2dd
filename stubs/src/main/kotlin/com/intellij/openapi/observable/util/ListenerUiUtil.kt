// Stand-in for the host's listener helpers of Swing components.
package com.intellij.openapi.observable.util

import com.intellij.openapi.Disposable
import java.awt.ItemSelectable
import java.awt.event.ItemEvent
import java.awt.event.ItemListener

/** Calls [listener] on every item state change of this component, until [parentDisposable] is disposed. */
fun <T : ItemSelectable> T.whenStateChanged(parentDisposable: Disposable? = null, listener: (ItemEvent) -> Unit): T = also {
  val itemListener = ItemListener { listener(it) }
  addItemListener(itemListener)
  parentDisposable?.let { com.intellij.openapi.util.Disposer.register(it) { removeItemListener(itemListener) } }
}
