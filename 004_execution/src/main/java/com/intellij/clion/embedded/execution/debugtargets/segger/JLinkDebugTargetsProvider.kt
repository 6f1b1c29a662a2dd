/*
 * Supplies the J-Link debug target kind. It gives an icon and a title, creates new parameter
 * objects seeded with a name and a unique ID, and restores saved parameters from XML elements
 * named jlink-debug-target.
 */
package com.intellij.clion.embedded.execution.debugtargets.segger

import com.intellij.clion.embedded.EmbeddedBundle
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParametersBase
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetsProvider
import icons.ClionExecutionIcons
import javax.swing.Icon
import org.jdom.Element

class JLinkDebugTargetsProvider : DebugTargetsProvider {
    override val icon: Icon = ClionExecutionIcons.DebugTargetController
    /**
     * Because this is a getter, the title is looked up in the bundle on every access.
     */
    override val title: String get() = EmbeddedBundle.message("segger.jlink")
    override fun newDebugTargetParameters(project: Project, name: String, newUniqueID: String) : JLinkDebugTargetParameters {
        val param = JLinkDebugTargetParameters()
        param.name = name
        param.uniqueID = newUniqueID
        return param
    }

    override fun readEntity(element: Element): DebugTargetParametersBase? {
        // Any other element name returns null instead of a J-Link parameters object.
        if (element.name != "jlink-debug-target") return null
        val param = JLinkDebugTargetParameters()
        param.readExternal(element)
        return param
    }
}
