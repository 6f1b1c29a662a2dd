// Stand-in for the protocol model of a language, by id.
package com.jetbrains.rd.ide.model

data class RdLanguage(val id: String)
