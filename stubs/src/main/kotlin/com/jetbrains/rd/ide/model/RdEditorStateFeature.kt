// Stand-in for the generated protocol model of an editor's state sent in a patch: the text control and the version of
// its document the state belongs to.
package com.jetbrains.rd.ide.model

data class RdEditorStateFeature(val textControlId: TextControlId, val version: Long) : RdPatchFeature
