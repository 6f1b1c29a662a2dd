// Stand-in for the generated protocol model of a colour, as ARGB.
package com.jetbrains.rd.ide.model

data class RdColor(val argb: Int)
