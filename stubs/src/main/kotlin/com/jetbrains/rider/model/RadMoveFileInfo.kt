// Stand-in for the protocol model of a file move: the project-model entity of the file and the destination folder.
package com.jetbrains.rider.model

data class RadMoveFileInfo(val entityId: Int, val destinationPath: String)
