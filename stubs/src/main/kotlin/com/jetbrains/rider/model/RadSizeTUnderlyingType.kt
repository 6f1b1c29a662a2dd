// Stand-in for a protocol model enumeration of the C/C++ language backend.
package com.jetbrains.rider.model

enum class RadSizeTUnderlyingType { UNSIGNED, UNSIGNED_LONG, UNSIGNED_LONGLONG }
