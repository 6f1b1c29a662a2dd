/*
 * Builds the popup contents for the debug-target selector: the targets that DebugTargetService
 * reports for the currently selected run configuration, grouped under named separators, then an
 * edit action. The group's own update and actionPerformed pass straight through to the
 * DebugTargetsComboboxAction that created it, so enabling and showing it follow that action's
 * rules.
 */
package com.jetbrains.cidr.cpp.execution.gdbserver.debugtargets

import com.intellij.execution.RunManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.components.service
import com.intellij.openapi.project.DumbAware
import com.jetbrains.cidr.cpp.CLionExecutionBundle

import java.util.TreeMap

class DebugTargetsActionGroup(private val delegatingAction: DebugTargetsComboboxAction)
  : DefaultActionGroup(), DumbAware{

    init {
        templatePresentation.setDescription(
          CLionExecutionBundle.messagePointer("action.cpp.execution.gdbserver.debugtargets.DebugTargetsComboboxAction.description"))
    }

    /**
     * Updates run on a background thread, so update must not touch Swing state.
     */
    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    override fun update(e: AnActionEvent) {
        delegatingAction.update(e)
    }

    override fun actionPerformed(e: AnActionEvent) {
        delegatingAction.actionPerformed(e)
    }

    // Targets grouped by group name, each group sorted case-insensitively by display name
    override fun getChildren(e: AnActionEvent?): Array<AnAction> {
        // With no project or no selected run configuration the popup is empty, and even the edit
        // entry is left out.
        val project = e?.project ?: return emptyArray()
        val configuration = RunManager.getInstance(project).selectedConfiguration?.configuration ?: return emptyArray()

        val result = ArrayList<AnAction>()

        // The outer TreeMap orders groups by group name in case-sensitive natural order.
        val actions = TreeMap<String, MutableMap<String, AnAction>>()


        val service = project.service<DebugTargetService>()
        val targets = service.getTargetsFor(configuration)
        for (target in targets) {
            val groupName = target.groupName
            // The inner map is case-insensitive, so targets such as "Board" and "board" in one
            // group share a key and only the one added later stays.
            val groupActions = actions.computeIfAbsent(groupName) { TreeMap(String.CASE_INSENSITIVE_ORDER)}
            groupActions[target.displayName] = DebugTargetsComboboxAction.DebugTargetAction(project, target)
        }

        // Each group is headed by a Separator carrying its name, so a title appears above that
        // group's targets.
        actions.forEach { (groupName, actions) ->
            result.add(Separator(groupName))
            result.addAll(actions.values)
        }

        // A plain separator divides the targets from the edit entry only when there is at least
        // one target.
        if (result.isNotEmpty()) {
            result.add(Separator())
        }

        result.add(DebugTargetsEditAction())

        return result.toTypedArray()
    }
}
