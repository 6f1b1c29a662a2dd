// Stand-in for the C/C++ execution core's entry-point helper of the classic engine: a file has an entry point when it
// defines `main` at top level.
package com.jetbrains.cidr.execution

import com.intellij.psi.PsiFile
import com.jetbrains.cidr.lang.parser.OCEntryPoints

object OCTargetConfigurationHelper {
  @JvmStatic
  fun hasEntryPoint(file: PsiFile?): Boolean = file?.text?.let { OCEntryPoints.find(it).isNotEmpty() } == true

  /** Whether [offset] is where an entry point's name starts in [file]. */
  @JvmStatic
  fun isEntryPointOffset(file: PsiFile, offset: Int): Boolean = OCEntryPoints.find(file.text.orEmpty()).any { it.nameOffset == offset }
}
