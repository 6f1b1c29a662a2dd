// Stand-in for the generated protocol model of a text-attributes key: the colours of a kind of text, by name.
package com.jetbrains.rd.ide.model

data class RdTextAttributesKey(val externalName: String)
