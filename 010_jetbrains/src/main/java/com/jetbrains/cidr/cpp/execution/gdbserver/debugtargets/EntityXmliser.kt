package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import org.jdom.Element

/**
 * Writes an object to an XML element and reads it back, by sections: the parts of the section "" go on the element
 * itself, those of another section on a child element named after it.
 */
class EntityXmliser<T>(private val sections: Map<String, Array<CustomXmlizer<T>>>) {
  fun serialize(obj: T, element: Element) {
    for ((section, parts) in sections) {
      val target = if (section.isEmpty()) element else Element(section).also { element.addContent(it) }
      parts.forEach { it.write(obj, target) }
    }
  }

  fun deserialize(element: Element, obj: T) {
    for ((section, parts) in sections) {
      val source = if (section.isEmpty()) element else element.getChild(section) ?: continue
      parts.forEach { it.read(source, obj) }
    }
  }
}
