// Stand-in for the generated protocol model of the kind of a "go to" search (types, symbols, files...), by name.
package com.jetbrains.rd.ide.model

data class GotoKey(val name: String)
