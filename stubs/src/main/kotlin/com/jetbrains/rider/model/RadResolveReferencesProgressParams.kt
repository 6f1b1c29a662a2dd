// Stand-in for the protocol model of the language backend's progress in resolving references.
package com.jetbrains.rider.model

data class RadResolveReferencesProgressParams(val processedFilesCount: Int, val filePath: String)
