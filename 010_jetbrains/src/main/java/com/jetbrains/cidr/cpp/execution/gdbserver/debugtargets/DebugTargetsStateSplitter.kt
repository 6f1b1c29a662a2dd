/*
 * Splits the debug targets state into one storage file per child element and keeps the file names
 * unique.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.openapi.components.StateSplitterEx
import org.jdom.Element

/**
 * Stores each debug target in a file of its own, named after the target.
 */
class DebugTargetsStateSplitter : StateSplitterEx() {
  override fun splitState(state: Element): List<Map.Entry<Element, String>> {
    val used = mutableSetOf<String>()
    return state.children.map { element ->
      val base = (element.getAttributeValue("name") ?: element.getAttributeValue("uniqueID") ?: element.name)
        .replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "target" }
      var name = base
      var index = 1
      while (!used.add(name)) name = "${base}_${index++}"
      java.util.AbstractMap.SimpleEntry(element, name)
    }
  }
}
