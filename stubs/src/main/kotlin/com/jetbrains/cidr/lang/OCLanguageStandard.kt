// Stand-in for the C/C++ language core's language standards, in order of age per language.
package com.jetbrains.cidr.lang

enum class OCLanguageStandard(val isCpp: Boolean, val year: Int) {
  C89(false, 1989), C99(false, 1999), C11(false, 2011), C17(false, 2017), C23(false, 2023), C2Y(false, 2030),
  CPP98(true, 1998), CPP11(true, 2011), CPP14(true, 2014), CPP17(true, 2017), CPP20(true, 2020), CPP23(true, 2023), CPP26(true, 2026);

  companion object {
    /** The standard a compiler reports through `__cplusplus` or `__STDC_VERSION__` (a year and month number). */
    fun fromVersionMacro(isCpp: Boolean, value: Long): OCLanguageStandard? {
      val year = (value / 100).toInt()
      return entries.filter { it.isCpp == isCpp && it.year <= maxOf(year, if (isCpp) 1998 else 1989) }.maxByOrNull { it.year }
    }
  }
}
