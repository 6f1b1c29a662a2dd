/*
 * Saves a list of debug target parameters, and which one is selected, to a JDOM element and loads
 * them back. Reading offers each child element to every registered DebugTargetsProvider in turn,
 * and the first provider that returns parameters wins; children that no provider reads are
 * dropped. Writing lets each target add its own element and marks the selected one.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.openapi.util.JDOMExternalizable
import org.jdom.Element

class DebugTargetsState : JDOMExternalizable {
  var selectedId: String = NativeDebugTarget.id
  var targets = listOf<DebugTargetParameters>()

  override fun readExternal(parentElement: Element) {
    targets = parentElement.children.mapNotNull { element ->
      val parameters = DebugTargetsProvider.EP_NAME.extensionList.asSequence()
        .mapNotNull { it.readEntity(element) }
        .firstOrNull()
      if (element.getAttributeValue("selected") == "true") {
        // A child marked selected that no provider can read still resets the selection, falling
        // back to the native target.
        selectedId = parameters?.uniqueID ?: NativeDebugTarget.id
      }
      parameters
    }
  }

  override fun writeExternal(parentElement: Element) {
    targets.forEach { target ->
      val element = target.writeExternal(parentElement)
      if (target.uniqueID == selectedId) {
        element.setAttribute("selected", "true")
      }
    }
  }
}
