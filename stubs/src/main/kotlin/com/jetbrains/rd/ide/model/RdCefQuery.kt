// Stand-in for the protocol model of a query a page sent through the message router: its id, text, whether it persists, and its frame.
package com.jetbrains.rd.ide.model

data class RdCefQuery(val queryId: Long, val request: String, val persistent: Boolean, val frame: RdCefFrame)
