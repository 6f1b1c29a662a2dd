// Stand-in for the C/C++ language of the language backend's product.
package com.jetbrains.rider.cpp.fileType

import com.intellij.lang.Language

object CppLanguage : Language("C++")
