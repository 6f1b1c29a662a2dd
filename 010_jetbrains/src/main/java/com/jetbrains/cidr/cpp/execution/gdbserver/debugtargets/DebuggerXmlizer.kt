package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.jetbrains.cidr.cpp.execution.remote.DebuggerData
import org.jdom.Element
import kotlin.reflect.KMutableProperty1

/**
 * The debugger choice of a target, written and read by DebuggerData itself.
 */
class DebuggerXmlizer<T>(private val property: KMutableProperty1<T, DebuggerData>) : CustomXmlizer<T> {
  override fun write(obj: T, element: Element) = property.get(obj).writeExternal(element)

  override fun read(element: Element, obj: T) {
    val data = DebuggerData(property.get(obj).kind)
    data.readExternal(element)
    property.set(obj, data)
  }
}
