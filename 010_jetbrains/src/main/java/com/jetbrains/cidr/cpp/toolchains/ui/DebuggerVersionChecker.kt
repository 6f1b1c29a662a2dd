/*
 * Reports the version of the debugger chosen in the toolchain panel, using a template toolchain
 * filled from the panel's current settings. Bundled LLDB is handled first and its version is read
 * directly, with no warning and no toolset preference. Any other choice goes through the GDB that
 * CPPEnvironment resolves. A CudaGDB reports its CUDA version and CUDA check, while every other
 * GDB gets the generic GDB check.
 */
package com.jetbrains.cidr.cpp.toolchains.ui

import com.jetbrains.cidr.cpp.ToolchainsBundle
import com.jetbrains.cidr.cpp.toolchains.CPPDebugger
import com.jetbrains.cidr.cpp.toolchains.CPPEnvironment
import com.jetbrains.cidr.cpp.toolchains.CPPToolSet
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsPanel
import com.jetbrains.cidr.cpp.toolchains.CPPToolchainsUIUtils
import com.jetbrains.cidr.cpp.toolchains.CheckedVersion
import com.jetbrains.cidr.cpp.toolchains.CudaGDB
import com.jetbrains.cidr.cpp.toolchains.GDB
import com.jetbrains.cidr.cpp.toolchains.VersionChecker
import com.jetbrains.cidr.execution.debugger.backend.lldb.LLDBDriverConfiguration

class DebuggerVersionChecker(private val panel: ToolchainPanel) :
    VersionChecker<CPPDebugger>(requireNonEmpty = true, "debugger version checker") {

    override fun getSelectedItem(): CPPDebugger? = panel.selectedDebugger.validOrNull

    override fun readAndCheckVersion(selectedToolSet: CPPToolSet, selectedItem: CPPDebugger?): CheckedVersion? {
        // Unlike the CMake checker, a missing selection gives a null result rather than an empty
        // labelled one.
        if (selectedItem == null) return null

        // Create a template toolchain from the panel's current settings
        val templateToolchain = CPPToolchainsPanel.createTemplateToolchain()
        panel.apply(templateToolchain)

        // Create an environment from the template toolchain
        val cppEnvironment = CPPEnvironment(templateToolchain)

        if (selectedItem.kind == CPPDebugger.Kind.BUNDLED_LLDB) {
            val lldbToolExecutable = LLDBDriverConfiguration().readToolVersion()
            return CheckedVersion(
                    "Debugger",
                    tool = lldbToolExecutable,
                    bundled = true
            )
        }

        val gdb = cppEnvironment.gdb
        // If the environment resolves no GDB, the version is null and the `else` branch below
        // yields no warning.
        val version = gdb?.readToolVersion()

        return when (gdb) {
            is CudaGDB -> {
                // The CUDA version read here is reported in place of the GDB version read above,
                // and the bundled and preferred flags are not passed.
                val cudaVersion = gdb.readCudaVersion()
                CheckedVersion(
                        "Debugger",
                        tool = cudaVersion,
                        warning = cudaVersion?.let { CudaGDB.checkVersion(it) }
                )
            }
            else -> CheckedVersion(
                    "Debugger",
                    tool = version,
                    warning = version?.let {
                        // The `!!` cannot fail: this block runs only when the version is non-null,
                        // and that requires a non-null gdb.
                        val executableName = gdb!!.executable.name
                        // An executable whose name lacks "gdb" gets an unsupported-debugger
                        // message instead of a version check.
                        if (executableName.contains("gdb")) GDB.checkVersion(it)
                        else ToolchainsBundle.message("settings.select.only.custom.gdb.is.supported")
                    },
                    bundled = selectedItem.kind.isBundled,
                    preferredInSelectedToolSet = CPPToolchainsUIUtils.isToolSetGdb(selectedToolSet, selectedItem.gdbExecutable)
            )
        }
    }
}
