// Stand-in for the C/C++ debugger core's location of the visualizers a Visual Studio installation ships.
package com.jetbrains.cidr.execution.debugger.formatters.natvis

import java.io.File

/** `Common7/Packages/Debugger/Visualizers` of the installation whose toolset is at [toolsetHome], when it exists. */
fun getVisualStudioDebuggerVisualizersDir(toolsetHome: String): File? =
  File(toolsetHome, "Common7/Packages/Debugger/Visualizers").takeIf { it.isDirectory }
