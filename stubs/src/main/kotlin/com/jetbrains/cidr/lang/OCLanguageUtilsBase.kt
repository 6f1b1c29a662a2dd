// Stand-in for the C/C++ language core's support check: C/C++ sources and headers are supported.
package com.jetbrains.cidr.lang

import com.intellij.openapi.vfs.VirtualFile

object OCLanguageUtilsBase {
  @JvmStatic
  fun isSupported(file: VirtualFile): Boolean = !file.isDirectory && (OCFileTypeHelpers.isSourceFile(file.name) || OCFileTypeHelpers.isHeaderFile(file.name))
}
