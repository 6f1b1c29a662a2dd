// Stand-in for a protocol model enumeration of the C/C++ language backend.
package com.jetbrains.rider.model

enum class RadTargetArchitecture { X86, AMD64 }
