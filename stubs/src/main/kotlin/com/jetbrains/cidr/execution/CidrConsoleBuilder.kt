// Stand-in for the C/C++ product's console of a run.
package com.jetbrains.cidr.execution

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewImpl
import com.intellij.execution.ui.TextConsoleBuilder
import com.intellij.openapi.project.Project
import java.nio.file.Path

class CidrConsoleBuilder(val project: Project, val filters: Any?, val baseDir: Path?, val isDebug: Boolean) : TextConsoleBuilder() {
  /**
   * Filters, baseDir and isDebug are never used in this stub, unlike the product's builder, which
   * applies its filters to the console it makes.
   */
  override fun getConsole(): ConsoleView = ConsoleViewImpl()
}
