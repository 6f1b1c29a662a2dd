// Stand-in for the protocol model of a file's path on one side of a split IDE.
package com.jetbrains.rd.ide.model

data class RemoteFileAddress(val path: String, val origin: SplitIde)
