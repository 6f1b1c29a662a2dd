package com.jetbrains.cidr.cpp.toolchains.ui

/** The CMake chosen in a toolchain panel: the bundled one (no path of its own) or the one at [path]. */
data class SelectedCMake(val path: String?, val isBundled: Boolean)
