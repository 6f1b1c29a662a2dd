// Stand-in for the protocol model of a program entry point in a file: the offset of its name and its whole range.
package com.jetbrains.rider.model

data class RadEntryPoint(val nameOffset: Int, val startOffset: Int, val endOffset: Int)
