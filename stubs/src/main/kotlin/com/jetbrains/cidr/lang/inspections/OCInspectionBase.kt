// Stand-in for the C/C++ language core's base of inspections.
package com.jetbrains.cidr.lang.inspections

abstract class OCInspectionBase {
  open val shortName: String get() = javaClass.simpleName.removeSuffix("Inspection")
}
