// Stand-in for the C/C++ language core's clang-tidy helpers.
package com.jetbrains.cidr.lang.daemon.clang.tidy

import com.jetbrains.cidr.lang.settings.FileExtensionPair

object CommonClangTidyUtil {
  @JvmStatic
  fun getDefaultFileExtensions(): List<FileExtensionPair> =
    listOf(FileExtensionPair("cpp", "h"), FileExtensionPair("cc", "hh"), FileExtensionPair("cxx", "hxx"), FileExtensionPair("c", "h"))
}
