/*
 * Supplies the generic debug target kind. It gives a display title and an icon, creates new
 * parameter objects seeded with a name and a unique ID, and restores saved parameters from XML
 * elements named generic-debug-target.
 */
package com.intellij.clion.embedded.execution.debugtargets.generic

import com.intellij.clion.embedded.EmbeddedBundle
import com.intellij.openapi.project.Project
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetParametersBase
import com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets.DebugTargetsProvider
import icons.ClionExecutionIcons
import javax.swing.Icon
import org.jdom.Element

class GenericDebugTargetProvider : DebugTargetsProvider {
    /**
     * The bundle is read once, when the provider is built; the J-Link provider's getter reads it
     * on every access.
     */
    override val title: String = EmbeddedBundle.message("generic")
    override val icon: Icon = ClionExecutionIcons.DebugTargetController
    override fun newDebugTargetParameters(project: Project, name: String, newUniqueID: String) : GenericDebugTargetParameters {
        val param = GenericDebugTargetParameters()
        param.name = name
        param.uniqueID = newUniqueID
        return param
    }

    override fun readEntity(element: Element): DebugTargetParametersBase? {
        // Any other element name returns null and leaves the element unread.
        if (element.name != "generic-debug-target") return null
        val param = GenericDebugTargetParameters()
        param.readExternal(element)
        return param
    }
}
