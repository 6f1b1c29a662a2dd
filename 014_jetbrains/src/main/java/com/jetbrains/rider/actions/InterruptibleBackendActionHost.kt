package com.jetbrains.rider.actions

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.awt.event.KeyAdapter
import java.awt.event.KeyEvent

/**
 * Shows, while a backend action prepares, a tooltip on the editor; Esc in the editor cancels the action. Both go when
 * the lifetime ends.
 */
class InterruptibleBackendActionHost {
  fun showLongExecutionTooltip(lifetime: Lifetime, editor: Editor?, text: String, onCancel: () -> Unit) {
    val component = editor?.contentComponent ?: return
    if (!lifetime.isAlive) return
    val previousTooltip = component.toolTipText
    component.toolTipText = text
    val escape = object : KeyAdapter() {
      override fun keyPressed(e: KeyEvent) {
        if (e.keyCode == KeyEvent.VK_ESCAPE) onCancel()
      }
    }
    component.addKeyListener(escape)
    lifetime.onTermination {
      component.removeKeyListener(escape)
      component.toolTipText = previousTooltip
    }
  }

  companion object {
    fun getInstance(session: ClientAppSession): InterruptibleBackendActionHost = session.service()
  }
}
