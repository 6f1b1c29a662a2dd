// Stand-in for the protocol model of a position in a file (path, line, column).
package com.jetbrains.rd.ide.model

data class FilePositionModel(val path: String, val line: Int, val column: Int)
