package com.jetbrains.cidr.cpp.toolchains.ui

import java.util.concurrent.CancellationException

internal class CMakeToolsCheckerRunner(private val panel: ToolchainPanel, private val cmakeToolsChecker: CMakeToolsStateChecker) {
    /**
     * Declared Nothing: the call never returns normally.
     */
    suspend fun run(): Nothing {
        panel.runCheckerWhenInitialized(cmakeToolsChecker)

        // Ends the coroutine by cancellation once the check has run
        throw CancellationException()
    }
}
