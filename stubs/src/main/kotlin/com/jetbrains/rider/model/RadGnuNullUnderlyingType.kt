// Stand-in for a protocol model enumeration of the C/C++ language backend.
package com.jetbrains.rider.model

enum class RadGnuNullUnderlyingType { INT, LONG }
