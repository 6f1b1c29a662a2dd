// Stand-in for the protocol model of a patch: the changes a backend sends its client at once, each the new state of
// one target (a document's text, an editor's state).
package com.jetbrains.rd.ide.model

data class RdPatch(val changes: List<RdPatchChange>)
