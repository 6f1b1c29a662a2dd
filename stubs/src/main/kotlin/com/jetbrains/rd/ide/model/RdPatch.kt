// Stand-in for the generated protocol model of a patch: the text changes one side made, the other effects that go with
// them (features), and the version of the state they lead to.
package com.jetbrains.rd.ide.model

data class RdPatch(val version: Long, val changes: List<RdTextChange>, val features: List<RdPatchFeature> = emptyList())
