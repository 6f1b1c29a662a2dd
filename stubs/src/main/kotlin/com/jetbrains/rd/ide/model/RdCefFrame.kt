// Stand-in for the protocol model of a frame of a page a client shows for the backend.
package com.jetbrains.rd.ide.model

data class RdCefFrame(val identifier: String, val name: String?, val url: String?, val isMain: Boolean)
