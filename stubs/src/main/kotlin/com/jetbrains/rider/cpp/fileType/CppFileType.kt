// Stand-in for the C/C++ file type of the language backend's product (sources and headers).
package com.jetbrains.rider.cpp.fileType

import com.intellij.openapi.fileTypes.LanguageFileType

object CppFileType : LanguageFileType(CppLanguage) {
  override fun getName() = "C++"
  override fun getDefaultExtension() = "cpp"
}
