// Stand-in for the C/C++ language core's Clazy (Qt checks) inspection.
package com.jetbrains.cidr.lang.inspections

class ClazyInspection : OCInspectionBase()
