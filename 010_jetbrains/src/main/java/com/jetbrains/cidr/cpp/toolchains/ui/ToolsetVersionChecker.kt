/*
 * Reads the version of the toolset itself. The panel's toolset path is taken as the selected item,
 * but readAndCheckVersion ignores it and queries selectedToolSet.
 */
package com.jetbrains.cidr.cpp.toolchains.ui

import com.jetbrains.cidr.cpp.toolchains.CPPToolSet
import com.jetbrains.cidr.cpp.toolchains.CheckedVersion
import com.jetbrains.cidr.cpp.toolchains.VersionChecker

class ToolsetVersionChecker(private val panel: ToolchainPanel) : VersionChecker<String?>(requireNonEmpty = false, "Toolset version checker") {
    override fun getSelectedItem(): String? {
        return panel.selectedToolSetPath
    }

    override fun readAndCheckVersion(selectedToolSet: CPPToolSet, selectedItem: String?): CheckedVersion {
        val version = selectedToolSet.readVersion() // Important: should be in a background thread
        // A warning is computed only when a version was read; a null version gives neither a
        // version nor a warning.
        return CheckedVersion(
            "Toolset",
            tool = version,
            warning = if (version == null) null else selectedToolSet.checkVersion(version)
        )
    }
}
