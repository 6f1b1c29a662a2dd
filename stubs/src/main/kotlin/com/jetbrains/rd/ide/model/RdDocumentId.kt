// Stand-in for the protocol model of the id of a document shared with the clients.
package com.jetbrains.rd.ide.model

data class RdDocumentId(val id: Long)
