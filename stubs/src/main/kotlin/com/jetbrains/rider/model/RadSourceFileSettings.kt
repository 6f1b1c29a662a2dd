// Stand-in for the protocol model of one C/C++ source: its toolset settings and the configuration they come from.
package com.jetbrains.rider.model

data class RadSourceFileSettings(val toolsetSettings: RadToolsetSettings, val configurationName: String)
