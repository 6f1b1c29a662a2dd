// Stand-in for the protocol model of one change of a patch: the new state of one target.
package com.jetbrains.rd.ide.model

data class RdPatchChange(val target: String, val state: String)
