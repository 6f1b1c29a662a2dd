/*
 * Extension point through which plugins contribute debug target kinds: each kind creates new
 * parameters and reads saved ones back from XML.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

import javax.swing.Icon

import kotlin.jvm.JvmField

import org.jdom.Element
import org.jetbrains.annotations.Nls

interface DebugTargetsProvider {
  companion object {
    /**
     * JvmField exposes the extension point name as a static field for Java callers.
     */
    @JvmField
    val EP_NAME = ExtensionPointName<DebugTargetsProvider>("cidr.debugger.targets.provider")
  }

  @get:Nls
  val title: String

  val icon: Icon?

  fun newDebugTargetParameters(project: Project, name: String, newUniqueID: String): DebugTargetParameters

  fun readEntity(element: Element): DebugTargetParametersBase?
}
