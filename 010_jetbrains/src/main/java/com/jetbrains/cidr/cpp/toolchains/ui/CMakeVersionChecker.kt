/*
 * Reports the version of the CMake selected in a toolchain panel. It builds a throwaway template
 * toolchain and copies the panel's current settings onto it, so the version is read from what is
 * currently shown rather than from a saved toolchain. A failed read gives a result with no version
 * instead of an error.
 */
package com.jetbrains.cidr.cpp.toolchains.ui

import com.intellij.execution.ExecutionException
import com.jetbrains.cidr.cpp.toolchains.CMakeExecutableTool
import com.jetbrains.cidr.cpp.toolchains.CPPToolSet
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsPanel
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsUIUtils
import com.jetbrains.cidr.cpp.toolchains.CheckedVersion
import com.jetbrains.cidr.cpp.toolchains.VersionChecker

import java.io.File

class CMakeVersionChecker(private val panel: ToolchainPanel) :
    VersionChecker<SelectedCMake>(requireNonEmpty = false, "cmake version checker") {
    override fun getSelectedItem(): SelectedCMake? {
        return panel.selectedCMake
    }

    override fun readAndCheckVersion(selectedToolSet: CPPToolSet, selectedItem: SelectedCMake?): CheckedVersion {
        // With no selection, the result carries only the "CMake" label and no version.
        if (selectedItem == null) return CheckedVersion("CMake")

        // Create a template toolchain from the panel's current settings
        val templateToolchain = CPPToolchainsPanel.createTemplateToolchain()
        panel.apply(templateToolchain)

        // An ExecutionException from reading the version becomes null, so the warning below is
        // null too, because `let` skips a null value.
        val cMakeVersion = try {
            CMakeExecutableTool.readCMakeVersion(templateToolchain)
        } catch (e: ExecutionException) {
            null
        }

        return CheckedVersion(
            "CMake",
            tool = cMakeVersion,
            bundled = selectedItem.isBundled,
            warning = cMakeVersion?.let { CMakeExecutableTool.checkVersion(it) },
            preferredInSelectedToolSet = CPPToolchainsUIUtils.isToolSetCMake(selectedToolSet, selectedItem.path?.let { File(it) })
        )
    }
}
