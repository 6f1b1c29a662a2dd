/*
 * Marks a run configuration that can be turned into generic debug target parameters, and offers a
 * helper that copies DebuggerData.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.jetbrains.cidr.cpp.execution.remote.DebuggerData
import kotlin.jvm.JvmStatic
import org.jdom.Element

interface ExportableToGenericDebugTarget {
  fun exportToGenericDebugTargetParameters(): DebugTargetParameters

  companion object {
    @JvmStatic
    fun copyDebuggerData(data: DebuggerData): DebuggerData {
      // The copy is made by writing the data into a scratch element and reading it into a new
      // instance of the same kind.
      val element = Element("clone")
      data.writeExternal(element)
      return DebuggerData(data.kind).apply {
        readExternal(element)
      }
    }
  }
}
