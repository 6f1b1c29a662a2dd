// Stand-in for the protocol model of a predefined macro: its name, parameters (null for an object-like macro) and body.
package com.jetbrains.rider.model

data class RadMacroDefinition(val name: String, val parameters: List<String>?, val body: String)
