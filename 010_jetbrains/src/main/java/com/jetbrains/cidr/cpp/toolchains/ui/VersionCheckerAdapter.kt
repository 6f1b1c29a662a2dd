/*
 * Splits a version check into three phases. On the AWT thread it clears the field and captures the
 * toolset and selection in a MyState. In the background it fills in that state's checkedVersion.
 * Back on AWT it renders the result into the same field. The background step reads only the
 * captured state.
 */
package com.jetbrains.cidr.cpp.toolchains.ui

import com.intellij.ui.SimpleColoredComponent
import com.jetbrains.cidr.cpp.toolchains.CPPToolSet
import com.jetbrains.cidr.cpp.toolchains.Checker
import com.jetbrains.cidr.cpp.toolchains.VersionChecker

import javax.swing.Icon

/**
 * This class adapts [VersionChecker] to the shared [Checker] base class.
 */
internal class VersionCheckerAdapter<ItemT>(
    private val versionField: SimpleColoredComponent,
    private val versionChecker: VersionChecker<ItemT>,
    private val toolSet: () -> CPPToolSet,
) : Checker<MyState<ItemT>>("version checker: ${versionChecker.name}") {

    override fun prepareOnAWT(): MyState<ItemT> {
        versionField.clear()
        return MyState(toolSet(), versionChecker.getSelectedItem())
    }

    override fun runInBackground(state: MyState<ItemT>) {
        state.checkedVersion = versionChecker.check(state.toolSet, state.selectedItem)
    }

    override fun applyOnAWT(state: MyState<ItemT>) {
        versionChecker.render(state.checkedVersion, state.selectedItem, versionField, false)
    }

    /**
     * The progress icon appears in the version field itself while the check runs.
     */
    override fun setProgressIcon(icon: Icon?) {
        versionField.icon = icon
    }
}
