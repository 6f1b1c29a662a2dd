// Stand-in for a protocol model enumeration of the C/C++ language backend.
package com.jetbrains.rider.model

enum class RadLanguageStandard { Cpp98, Cpp11, Cpp14, Cpp17, Cpp20, Cpp23, C89, C99, C11, C17, C23 }
