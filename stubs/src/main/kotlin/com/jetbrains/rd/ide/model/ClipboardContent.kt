// Stand-in for the protocol model of clipboard content shared between the two sides of a split IDE.
package com.jetbrains.rd.ide.model

data class ClipboardContent(val text: String, val remoteFiles: List<RemoteFileAddress>, val internal: Boolean)
