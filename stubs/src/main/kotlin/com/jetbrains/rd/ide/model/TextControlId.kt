// Stand-in for the protocol model of the id of a text control (an editor or console) on a client: its document and
// the control showing it.
package com.jetbrains.rd.ide.model

data class TextControlId(val documentId: RdDocumentId, val controlId: String)
